/*
 * Holds one answer choice of a survey question, which is parsed from a JSON object when
 * constructed and written back out by toObject. The constructor stores the page, then reads the
 * choice's id, title, image, finish flag, jump target and etc flag from the JSON given to the base
 * class. Setters then edit these values in memory. toObject uses the item type and the finish and
 * jump flags to decide what goes out, and returns null for item types it does not export.
 */
package ralnonix.surveybilly.main.make.question.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import org.json.JSONObject;

public class ExampleItem extends BaseRecyclerItem {

    private int page;
    private int position = -1;

    private boolean visible = true;
    private boolean isJump = false;
    private boolean isFinish = true;
    private boolean etc = false;

    /**
     * super must run first because initJson reads the inherited object that the base constructor
     * keeps.
     */
    public ExampleItem(int page, int itemType, JSONObject object) {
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

    /**
     * Keeps finish_yn in step with the flag, so toObject writes a matching "Y" or "N".
     * setFinish_yn, by contrast, changes only the string and leaves isFinish as it was.
     */
    public void setFinish(boolean finish) {
        isFinish = finish;
        finish_yn = isFinish ? "Y" : "N";
    }

    /**
     * etc_yn = Y, 기타항목
     */
    public boolean isEtc() {
        return etc;
    }

    public void setEtc(boolean etc) {
        this.etc = etc;
    }

    private void initJson() {
        poll_example_idx = JSONParser.getString(object, "poll_example_idx");
        example_title    = JSONParser.getString(object, "example_title");
        example_img      = JSONParser.getString(object, "example_img");
        finish_yn        = JSONParser.getString(object, "finish_yn", "N");
        isFinish         = finish_yn.equals("Y");
        move_question    = JSONParser.getString(object, "move_question");

        // isJump is false only when the choice neither ends the survey nor names a target. For
        // example, finish_yn "N" with an empty move_question gives false, while finish_yn "Y"
        // gives true even with no target.
        if(!isFinish && move_question.length() <= 0) {
            isJump = false;
        } else {
            isJump = true;
        }

        // Compared with equalsIgnoreCase, so "y" also counts; toObject always writes the flag back
        // as upper-case "Y" or "N".
        etc = "Y".equalsIgnoreCase(JSONParser.getString(object, "etc_yn", "N"));
    }

    // 보기아이디
    private String poll_example_idx;
    // 설문보기 문구
    private String example_title;
    // 설문보기 이미지
    private String example_img;
    // 설문종료여부 (Y/N)
    private String finish_yn;
    // 이동할 문항번호
    private String move_question;

    public String getPoll_example_idx() {
        return poll_example_idx;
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

    public JSONObject toObject() {
        // 보기가 아닌 항목은 내보내지 않음
        if(itemType == -1 ||
            itemType == 99 ||
            itemType == 3 ||
            itemType == 4) {
            return null;
        }

        JSONObject object = new JSONObject();

        JSONParser.putString(object, "poll_example_idx", poll_example_idx);
        JSONParser.putString(object, "example_title",  example_title);
        JSONParser.putString(object, "example_img",    example_img);
        JSONParser.putString(object, "finish_yn",      finish_yn);

        // A target is written only for a jumping choice that does not end the survey; a finishing
        // choice exports an empty move_question even if one was read.
        if(isJump && !isFinish) {
            JSONParser.putString(object, "move_question",  move_question);
        } else {
            JSONParser.putString(object, "move_question",  "");
        }

        JSONParser.putString(object, "etc_yn",  etc ? "Y" : "N");

        return object;
    }


}
