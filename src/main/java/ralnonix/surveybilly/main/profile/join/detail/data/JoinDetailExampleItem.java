/*
 * Wraps one answer choice (example) of a survey question, read from a JSON object at construction
 * and written back through toObject. Whether picking it ends the survey (finish_yn) or moves to
 * another question (move_question) is decoded into the isFinish and isJump flags. setFinish and
 * toObject keep those flags consistent with the strings.
 */
package ralnonix.surveybilly.main.profile.join.detail.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class JoinDetailExampleItem extends BaseRecyclerItem {

    private int example_num;
    private String example_title;
    private String example_img;
    private String finish_yn;
    private String move_question;
    /**
     * Still -1 when initJson runs, so it is the value passed as the third argument when reading
     * example_num.
     */
    private int position = -1;

    private int page;
    private boolean visible = true;
    private boolean isJump = false;         // 분기 질문여부
    private boolean isFinish = true;        // 설문종료 여부

    private int answer;
    private boolean etc = false;

    public JoinDetailExampleItem(int page, int itemType, JSONObject object) {
        super(itemType, object);

        this.page = page;
        initJson();
    }

    public int getPage() {
        return page;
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

    public void setJump(boolean jump) {
        isJump = jump;
    }

    public boolean isFinish() {
        return isFinish;
    }

    public void setFinish(boolean finish) {
        isFinish = finish;

        // Keeps the serialized flag in step with the boolean, since toObject writes finish_yn.
        finish_yn = (isFinish) ? "Y" : "N";
    }

    public boolean isEtc() {
        return etc;
    }

    public void setEtc(boolean etc) {
        this.etc = etc;
    }

    private void initJson() {
        example_num = JSONParser.getInt(object, "example_num", position);
        example_title = JSONParser.getString(object, "example_title");
        example_img = JSONParser.getString(object, "example_img");
        finish_yn = JSONParser.getString(object, "finish_yn", "N");
        isFinish = finish_yn.equals("Y");
        move_question = JSONParser.getString(object, "move_question");

        // A choice is a jump if it ends the survey or names a question to move to; e.g. finish_yn
        // "N" with move_question "5" gives isJump true and isFinish false.
        if (isFinish || move_question.length() > 0) {
            isJump = true;
        } else {
            isJump = false;
        }

        etc = "Y".equalsIgnoreCase(JSONParser.getString(object, "etc_yn", "N"));
    }

    public int getAnswer() {
        return answer;
    }

    public int getExample_num() {
        return example_num;
    }

    public void setExample_num(int example_num) {
        this.example_num = example_num;
    }

    public String getExample_title() {
        return example_title;
    }

    public String getExample_img() {
        return example_img;
    }

    public String getFinish_yn() {
        return finish_yn;
    }

    public String getMove_question() {
        return move_question;
    }

    public JSONObject toObject() {
        // Item types -1, 99, 3 and 4 produce no JSON; the containing question passes its
        // question_type as the item type, so choices of question types 3 and 4 yield null here.
        if(itemType == -1 || itemType == 99 || itemType == 3 || itemType == 4)
            return null;

        JSONObject jsonObject = new JSONObject();
        JSONParser.putString(jsonObject, "example_num", String.valueOf(example_num));
        JSONParser.putString(jsonObject, "finish_yn", finish_yn);

        // move_question is written only for a jump that does not finish the survey, so a finishing
        // choice always sends an empty target.
        if (isJump && !isFinish) {
            JSONParser.putString(jsonObject, "move_question", move_question);
        } else {
            JSONParser.putString(jsonObject, "move_question", "");
        }

        JSONParser.putString(jsonObject, "etc_yn", (etc) ? "Y" : "N");

        return jsonObject;
    }
}
