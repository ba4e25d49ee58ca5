/*
 * Base for the layers a Map holds from bottom to top. Map creates each layer during loading and
 * has it read its part of the stream. It then asks each layer to paint into the wraparound buffer,
 * draw shelter units and report physics.
 */
package module.ekernel.map.mutilayers;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 地图层的基类.
 */
public abstract class BaseLayer {

    /**
     * 所属地图
     */
    protected Map _map;


    public BaseLayer(Map map) {
        _map = map;
    }

    public abstract void loadData(DataInputStream datadis) throws IOException;

    public abstract void dispose();

    /**
     * 画 [px, maxx] x [py, maxy] (最后一块的左上角) 到回绕缓冲区
     */
    public abstract void drawToBuffer(Graphics g, int px, int py, int maxx, int maxy, int bufwidth, int bufheight);

    public abstract void drawShelter(Graphics g, int entityX, int entityY, int entityW, int entityH, int windowPx, int windowPy, int windowMaxx, int windowMaxy);

    public abstract void lastDrawShelter(Graphics g, int mapx, int mapy, int mapwidth, int mapheight);

    protected abstract void initLastDrawShelter();

    /**
     * Takes tile indices; Map passes -1 for negative pixel coordinates and uses the first value
     * other than -1 from its layers.
     */
    public abstract int getPhyBlock(int x, int y);
}
