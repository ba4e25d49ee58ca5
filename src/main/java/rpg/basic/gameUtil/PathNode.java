/*
 * Grid cell for a breadth-first path search: each node keeps its column and row as bytes and the
 * node it was reached from, so following _shortPathNode from the goal leads back to the start.
 * searchNode tries neighbours in the order row-1, col+1, row+1, col-1 and queues each passable
 * cell the container does not already hold.
 */
package rpg.basic.gameUtil;

import module.ekernel.map.mutilayers.Map;

public class PathNode
{
	// 当前节点
	/**
	 * A表中节点的当前列
	 */
	public byte _col;

	/**
	 * A表中节点的当前行
	 */
	public byte _row;

	/**
	 * 最短路径上的前一节点
	 */
	public PathNode _shortPathNode;

	public PathNode(int col, int row, PathNode shortPathNode)
	{
		_col = (byte) col;
		_row = (byte) row;
		_shortPathNode = shortPathNode;
	}
	
	public boolean isEqual(int col, int row)
	{
		return _col == col && _row == row;
	}

	/**
	 * 搜索当前节点的四个相邻节点并填充A表
	 * 
	 * @param map
	 *            地图对象
	 * @param nodeContainer
	 *            搜索节点容器
	 */
	public void searchNode(Map map, PathNodeContainer nodeContainer)
	{
		for(int i = 0; i < 4; i++)
		{
			int col = _col + getOffsetCol(i);
			int row = _row + getOffsetRow(i);
			// Column is scaled by Map._bkth and row by Map._bktw to get map coordinates; block
			// values 0, 2 and -1 count as passable.
			if (isPass(map, col * Map._bkth, row * Map._bktw) && !nodeContainer.isExist(col, row))
			{
				nodeContainer.addNode(new PathNode(col, row, this));
			}
		}
	}

	private boolean isPass(Map map, int x, int y)
	{
		int blockValue = map.getPhyBlock(x, y);
		return blockValue == 0 || blockValue == 2 || blockValue == -1;
	}

	private final int getOffsetCol(int type)
	{
		// 0:行-1, 1:列+1, 2:行+1, 3:列-1
		switch (type)
		{
			case 3:
				return -1;
			case 1:
				return 1;
			case 0:
			case 2:
			default:
				return 0;
		}
	}

	private final int getOffsetRow(int type)
	{
		// 0:行-1, 1:列+1, 2:行+1, 3:列-1
		switch (type)
		{
			case 0:
				return -1;
			case 2:
				return 1;
			case 3:
			case 1:
			default:
				return 0;
		}
	}
}
