/*
 * Ring-buffer queue for the breadth-first search of PathNode: startUp seeds the start node,
 * getNode reads at the read index, nextNode advances it and addNode appends at the write index.
 * Counters track nodes left in the current level and queued for the next. When a level is used up,
 * checkEndInx moves to the start of the level just finished, so only that level, the current one
 * and the next are kept and checked.
 */
package rpg.basic.gameUtil;

/**
 * 节点容器,用环形表表示:(首节点n-1, 尾节点n+1)
 */
public class PathNodeContainer
{
	private PathNode[] _container;

	/**
	 * 从容器中取数据的索引
	 */
	private int getNodeInx;

	/**
	 * 往容器中存数据的索引
	 */
	private int setNodeInx;

	/**
	 * 同一层结束取数据的索引
	 */
	private int checkEndInx;

	/**
	 * 下一层结束取数据的索引
	 */
	private int nextCheckEndInx;

	/**
	 * 当前层取的数据剩下的个数
	 */
	private int checkRemainNum;

	/**
	 * 下一层的元素个数
	 */
	private int nextCheckRemainNum;

	public PathNodeContainer()
	{
		_container = new PathNode[100];
	}

	/**
	 * 从环形表的尾(n+1)到头(n-1)去检查是否包含行列相等的节点值
	 * 
	 * @param checkCol
	 *            检查的比较列值
	 * @param checkRow
	 *            检查的比较行值
	 * @return 表示相等存在状态
	 */
	public boolean isExist(int checkCol, int checkRow)
	{
		PathNode[] container = _container;
		for (int selIndex = setNodeInx; ;)
		{
			if (--selIndex < 0)
				selIndex = container.length - 1;
			if (container[selIndex].isEqual(checkCol, checkRow))
			{
				return true;
			}

			// The scan runs backwards from the newest node and stops after checking the node at
			// checkEndInx.
			if (selIndex != checkEndInx)
			{
				continue;
			}

			return false;
		}
	}

	/**
	 * 返回当前目标节点的数据
	 * 
	 * @return 当前目标节点的数据,没有时为null
	 */
	public PathNode getNode()
	{
		if (getNodeInx == setNodeInx)
		{
			return null;
		}
		return _container[getNodeInx];
	}

	/**
	 * 设置容器里下一个取数据的引用
	 */
	public void nextNode()
	{
		if (++getNodeInx == _container.length)
		{
			getNodeInx = 0;
		}
		if (--checkRemainNum == 0)
		{
			checkEndInx = nextCheckEndInx;
			nextCheckEndInx = getNodeInx;
			checkRemainNum = nextCheckRemainNum;
			nextCheckRemainNum = 0;
		}
	}

	/**
	 * 启动容器
	 * 
	 * @param curNode
	 *            当前节点
	 */
	public void startUp(PathNode curNode)
	{
		checkEndInx = 0;
		nextCheckEndInx = 0;
		nextCheckRemainNum = 0;
		checkRemainNum = 1;
		_container[setNodeInx++] = curNode;
	}

	/**
	 * 设置节点到容器里
	 * 
	 * @param node
	 *            设置的节点对象
	 */
	public void addNode(PathNode node)
	{
		// Writing at checkEndInx would overwrite the oldest kept node, so the buffer grows first.
		if (setNodeInx == checkEndInx)
		{
			enlarge();
		}
		++nextCheckRemainNum;
		_container[setNodeInx++] = node;
		if (setNodeInx == _container.length)
		{
			setNodeInx = 0;
		}
	}

	/**
	 * 扩充环形表的长度
	 */
	private final void enlarge()
	{
		PathNode[] container = _container;
		int preLen = container.length;
		_container = new PathNode[preLen + 50];
		System.arraycopy(container, checkEndInx, _container, 0,
				preLen - checkEndInx);
		System.arraycopy(container, 0, _container, preLen - checkEndInx,
				checkEndInx);
		// Indices shift down by checkEndInx modulo the old length: with 100 slots and checkEndInx
		// 30, getNodeInx 50 becomes 20 and nextCheckEndInx 10 becomes 80, and the write index
		// becomes 100, the first new slot.
		getNodeInx -= checkEndInx;
		if (getNodeInx < 0)
		{
			getNodeInx += preLen;
		}
		nextCheckEndInx -= checkEndInx;
		if (nextCheckEndInx < 0)
		{
			nextCheckEndInx += preLen;
		}
		setNodeInx = preLen;
		checkEndInx = 0;
	}
}
