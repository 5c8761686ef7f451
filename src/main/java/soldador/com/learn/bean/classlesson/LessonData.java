package soldador.com.learn.bean.classlesson;

import java.io.Serializable;
import java.util.List;

/**
 * A class's lessons (lessoninfo/list).
 */
public class LessonData implements Serializable {
    private List<LessonBean> lessonList;
    private Integer haveTreasureBox = 0;
    private Integer haveHomeWorkSize = 0;

    public List<LessonBean> getLessonList() { return lessonList; }
    public void setLessonList(List<LessonBean> lessonList) { this.lessonList = lessonList; }
    public Integer getHaveTreasureBox() { return haveTreasureBox; }
    public void setHaveTreasureBox(Integer haveTreasureBox) { this.haveTreasureBox = haveTreasureBox; }
    public Integer getHaveHomeWorkSize() { return haveHomeWorkSize; }
    public void setHaveHomeWorkSize(Integer haveHomeWorkSize) { this.haveHomeWorkSize = haveHomeWorkSize; }
}
