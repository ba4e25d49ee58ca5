/*
 * Finds a route between two map cells: getPath keeps expanding nodes from a shared container until
 * one matches the destination, then collectPath walks the back-links into a start-to-end array of
 * column/row pairs.
 */
package rpg.basic.gameUtil;

import module.ekernel.map.mutilayers.Map;

public class Searcher {
  private static Searcher _inst;

  private Searcher() {

  }

  public final byte[][] getPath(int srcX, int srcY, int destX, int destY,
      Map mp) {
    PathNodeContainer container = new PathNodeContainer();
    PathNode startNode = new PathNode(srcX, srcY, null);
    PathNode node;
    container.startUp(startNode);
    for (;;) {
      node = container.getNode();
      if (node == null)
        return null;
      if (node.isEqual(destX, destY))
        break;
      node.searchNode(mp, container);
      container.nextNode();
    }
    return collectPath(node);
  }

  /**
   * Counts the chain first to size the array, then fills it from the last index down, so index 0
   * holds the start node.
   */
  private final byte[][] collectPath(PathNode node) {
    PathNode temp = node;
    int count = 0;
    do {
      count++;
      temp = temp._shortPathNode;
    } while (temp != null);
    temp = node;
    byte[][] path = new byte[count][2];
    for (int i = count - 1; i >= 0; i--) {
      path[i][0] = temp._col;
      path[i][1] = temp._row;
      temp = temp._shortPathNode;
    }
    return path;
  }

  public static final Searcher getInstance() {
    if (_inst == null)
      _inst = new Searcher();
    return _inst;
  }
}
