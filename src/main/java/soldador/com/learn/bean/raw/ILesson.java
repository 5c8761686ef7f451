/*
 * Getters for a lesson's three star values and its topic type, all returned as strings.
 */
package soldador.com.learn.bean.raw;

public interface ILesson {

    String getSubmitStar();

    String getCorrectionSubjectiveStar();

    String getCorrectionObjectiveStar();

    String getTopicType();
}
