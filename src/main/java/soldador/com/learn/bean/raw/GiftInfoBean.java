package soldador.com.learn.bean.raw;

import java.io.Serializable;

/**
 * A class's treasure box (treasure/getInfo, treasure/open/info): whether it shows, its level and
 * type, the stars gathered (allStar) and still wanted (offset), whether it is open and has a
 * surprise, and how many boxes were opened.
 */
public class GiftInfoBean implements Serializable {
    private boolean display;
    private int level;
    private int type;
    private int sgdia;
    private int allStar;
    private int offset;
    private boolean open;
    private boolean surprised;
    private int treasureCount;

    public boolean getDisplay() {
        return display;
    }

    public void setDisplay(boolean display) {
        this.display = display;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSgdia() {
        return sgdia;
    }

    public void setSgdia(int sgdia) {
        this.sgdia = sgdia;
    }

    public int getAllStar() {
        return allStar;
    }

    public void setAllStar(int allStar) {
        this.allStar = allStar;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean getOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean getSurprised() {
        return surprised;
    }

    public void setSurprised(boolean surprised) {
        this.surprised = surprised;
    }

    public int getTreasureCount() {
        return treasureCount;
    }

    public void setTreasureCount(int treasureCount) {
        this.treasureCount = treasureCount;
    }
}
