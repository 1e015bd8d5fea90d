/*
 * One choice of a question, read from its JSON object when built, with flags saying whether
 * picking it ends the poll, jumps to another question, or is the free-text other option. toObject
 * writes those flags back as JSON.
 */
package ralnonix.surveybilly.main.make.preview.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

//세부항목 ex)설문2번의 0번항목
public class PreviewExampleItem extends BaseRecyclerItem {
    /**
     * Field defaults such as isFinish = true run after super, then initJson, which reads object,
     * overwrites them.
     */
    public PreviewExampleItem(int position, int type, JSONObject object) {
        super(type, object);
        this.position = position;
        initJson();
    }

    private int answer;
    private String example_title;
    private String example_img;
    private String finish_yn;
    private String move_question;

    /**
     * Holds the index the caller passes; PreviewQuestionItem passes its own question index, so all
     * choices of one question share the same value.
     */
    private int position = -1; //보기 순서
    private boolean visible = true; //양식여부

    private boolean isJump = false; // 결과에 이거 적용
    private boolean isFinish = true;
    private boolean etc = false; //기타여부


    public int getPosition() {
        return position;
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
        // Keeps the Y/N string in step with the flag, since toObject writes finish_yn rather than
        // isFinish.
        finish_yn = (isFinish ? "Y" : "N");
    }

    public boolean isEtc() {
        return etc;
    }

    public void setEtc(boolean etc) {
        this.etc = etc;
    }

    private void initJson() {
        example_title = JSONParser.getString(object, "example_title");
        example_img = JSONParser.getString(object, "example_img");
        finish_yn = JSONParser.getString(object, "finish_yn", "N");
        // Only an uppercase "Y" counts here, while etc_yn below is matched ignoring case.
        isFinish = finish_yn.equals("Y");
        move_question = JSONParser.getString(object, "move_question");

        // A choice that ends the poll or names a target question counts as a jump; e.g. finish_yn
        // "N" with move_question "4" gives isJump true and isFinish false.
        if( isFinish || move_question.length() > 0 )
            isJump = true;
        else
            isJump = false;


        etc = "Y".equalsIgnoreCase(JSONParser.getString(object, "etc_yn", "N"));
    }

    public int getAnswer() {
        return answer;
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
        // Types -1 (no question_type in the question JSON), 99, 3 and 4 produce no object, so
        // callers must expect null.
        if( itemType == -1
                || itemType == 99
                || itemType == 3
                || itemType == 4
                ) {
            return null;
        }

        JSONObject item = new JSONObject();

        JSONParser.putString(item, "finish_yn", finish_yn);
        // A finishing choice writes an empty move_question even if one was read, e.g. finish_yn
        // "Y" with move_question "5" sends "".
        if (isJump && !isFinish) {

            JSONParser.putString(item, "move_question", move_question);
        } else {
            JSONParser.putString(item, "move_question", "");
        }
        JSONParser.putString(item, "etc_yn", (etc) ? "Y" : "N");

        return item;
    }

}
