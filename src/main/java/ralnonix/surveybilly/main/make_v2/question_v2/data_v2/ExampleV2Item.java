/*
 * Holds one answer example of a survey question: it is read from its JSON object when constructed
 * and written back by toObject. initJson derives three flags from the raw fields: isFinish from
 * finish_yn, isJump from finish_yn together with move_question, and etc from etc_yn. The setters
 * then change those flags, and toObject rebuilds finish_yn and move_question from the flags rather
 * than from the raw strings. QuestionV2Item passes its own index as position and its question_type
 * as the view type.
 */
package ralnonix.surveybilly.main.make_v2.question_v2.data_v2;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class ExampleV2Item extends BaseRecyclerItem {
    /**
     * Index of the owning question, not of this example. QuestionV2Item passes its own position
     * and keeps it in step, and the rating row in QuestionViewV2Adapter uses it to look up its
     * labels.
     */
    private int position = -1;

    private boolean visible = true;
    /**
     * This default and the isFinish default below are both replaced by initJson in the
     * constructor.
     */
    private boolean isJump = false;

    private boolean isFinish = true;

    private boolean etc = false;

    public ExampleV2Item(int position, int viewType, JSONObject object) {
        super(viewType, object);

        this.position = position;

        initJson();
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isJump() {
        return isJump;
    }

    public void setJump(boolean isJump) {
        this.isJump = isJump;
    }

    public boolean isFinish() {
        return isFinish;
    }

    /**
     * Keeps finish_yn in step with the flag; toObject writes "Y" only while the jump is on too.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
        finish_yn = isFinish? "Y" : "N";
    }

    public boolean isEtc() {
        return etc;
    }

    public void setEtc(boolean etc) {
        this.etc = etc;
    }

    /** 실제 JSON */
    private String	example_title;
    private String	example_img;
    private String	finish_yn;
    private String	move_question;

    private void initJson() {
        this.example_title = JSONParser.getString(object, "example_title");
        this.example_img = JSONParser.getString(object, "example_img");
        this.finish_yn = JSONParser.getString(object, "finish_yn", "N");
        this.isFinish = finish_yn.equals("Y");
        this.move_question = JSONParser.getString(object, "move_question");

        // A jump exists when the example finishes the survey or names a target question. For
        // example, finish_yn "N" with move_question "5" gives isJump true and isFinish false,
        // while "N" with an empty target gives isJump false.
        if(!isFinish && move_question.length() <= 0) {
            isJump = false;
        } else {
            isJump = true;
        }

        // equalsIgnoreCase lets "y" count as well as "Y"; any other value, or a missing key read
        // with the "N" default, leaves etc false.
        etc = "Y".equalsIgnoreCase(JSONParser.getString(object, "etc_yn", "N"));
    }

    public String getExample_title() {
        return example_title;
    }

    public void setExample_title(String example_title) {
        this.example_title = example_title;
    }

    public String getExample_img() {
        return example_img;
    }

    public void setExample_img(String example_img) {
        this.example_img = example_img;
    }

    public String getFinish_yn() {
        return finish_yn;
    }

    public void setFinish_yn(String finish_yn) {
        this.finish_yn = finish_yn;
    }

    public String getMove_question() {
        return move_question;
    }

    public void setMove_question(String move_question) {
        this.move_question = move_question;
    }

    /**
     * Returns null for item types -1, 99, 3 and 4, and QuestionV2Item.toObject skips nulls, so no
     * example is written for those types; every other type produces the full object.
     */
    public JSONObject toObject() {
        if(itemType == -1 || itemType == 99) {
            return null;
        } else if(itemType == 3 || itemType == 4) {
            return null;
        }

        JSONObject object = new JSONObject();
        JSONParser.putString(object, "example_title", this.example_title);
        JSONParser.putString(object, "example_img", this.example_img);
        JSONParser.putString(object, "finish_yn", isJump && isFinish? "Y" : "N");

        // "Y" is written only for a jump that finishes, and the target question only for a jump
        // that does not finish; otherwise it goes out blank.
        if(isJump && !isFinish) {
            JSONParser.putString(object, "move_question", this.move_question);
        } else {
            JSONParser.putString(object, "move_question", "");
        }

        JSONParser.putString(object, "etc_yn", etc? "Y" : "N");

        return object;
    }

}
