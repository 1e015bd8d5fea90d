/*
 * Models one answer choice of a survey question: initJson reads it from a JSON example row and
 * toObject writes it back. The page and question type come from the owning AttendQuestionItem. The
 * type is passed to the superclass and later read as itemType to decide whether any row is
 * written. The finish and jump flags together decide which move target is sent back.
 */
package ralnonix.surveybilly.main.home.survey.attend.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class AttendExampleItem extends BaseRecyclerItem {
    /**
     * It stays -1 here, so -1 is the example_num used when the row has none.
     */
    private int position = -1;
    private int page;
    private int example_num, answer;
    private String example_title, example_img, finish_yn;
    private boolean visible = true, isJump = false, isFinish = true, etc = false;
    private String move_question;

    public AttendExampleItem(int page, int question_type, JSONObject example_row) {
        super(question_type, example_row);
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

    /**
     * Keeps finish_yn in step with the flag but leaves isJump as it was.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
        if (isFinish)
            finish_yn = "Y";
        else
            finish_yn = "N";
    }

    public boolean isEtc() {
        return etc;
    }

    public void setEtc(boolean etc) {
        this.etc = etc;
    }

    private void initJson() {
        // Field initialisers run after super() and before the constructor body calls initJson, so
        // position is already -1 here.
        example_num = JSONParser.getInt(object, "example_num", position);
        example_title = JSONParser.getString(object, "example_title");
        example_img = JSONParser.getString(object, "example_img");
        finish_yn = JSONParser.getString(object, "finish_yn", "N");
        if (finish_yn.equals("Y"))
            isFinish = true;
        else
            isFinish = false;
        move_question = JSONParser.getString(object, "move_question");
        // A finishing example counts as a jump even with no target; a row with finish_yn "N" and
        // move_question "5" also jumps.
        if (isFinish || move_question.length() > 0)
            isJump = true;
        else
            isJump = false;
        String etc_yn = JSONParser.getString(object, "etc_yn", "N");
        etc = "Y".equalsIgnoreCase(etc_yn);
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
        // Item types -1, 99, 3 and 4 produce no example row
        if (itemType == -1
                || itemType == 99
                || itemType == 3
                || itemType == 4)
            return null;
        else {
            JSONObject example_row = new JSONObject();
            JSONParser.putString(example_row, "example_num", String.valueOf(example_num));
            JSONParser.putString(example_row, "finish_yn", finish_yn);
            // Only a jump that does not finish sends its target: finish_yn "N" with move_question
            // "5" writes "5", while finish_yn "Y" writes "" whatever the target.
            if (isJump && !isFinish)
                JSONParser.putString(example_row, "move_question", move_question);
            else
                JSONParser.putString(example_row, "move_question", "");
            JSONParser.putString(example_row, "etc_yn", etc ? "Y" : "N");
            return example_row;
        }
    }
}
