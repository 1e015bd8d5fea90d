/*
 * One question of the preview, parsed from its JSON object: text fields, a question type, the
 * chosen choice positions and a list of PreviewExampleItem choices built with the same type. For
 * types 0 to 2 the answer is kept twice, as a list of integers and as the comma-joined answer
 * string; setAnswerNum, addAnswerNum, removeAnswerNum and clearAnswer each rewrite the string from
 * the list. toObject sends back the type and the answer in the form that type uses, without the
 * choices.
 */
package ralnonix.surveybilly.main.make.preview.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewQuestionItem {
    private JSONObject question;

    private String question_title;
    private String question_img;
    private int question_type;
    private String question_os;
    private String example_answer;
    private String question_sub_1;
    private String question_sub_2;
    private String answer;
    private String answer_etc;
    /**
     * Chosen choice positions in the order they were added, neither sorted nor de-duplicated.
     */
    private List<Integer> answer_list = new ArrayList<>();

    private ArrayList<BaseRecyclerItem> example_list;
    private JSONArray examples;
    private int position;

    public PreviewQuestionItem(int position, JSONObject question) {
        this.position = position;
        this.question = question;
        example_list = new ArrayList<BaseRecyclerItem>();
        initJson();
    }

    public void initJson() {
        question_title = JSONParser.getString(question, "question_title");
        question_img = JSONParser.getString(question, "question_img");
        // A missing question_type gives -1, which matches no case in the switches below and makes
        // each choice's toObject return null.
        question_type = JSONParser.getInt(question, "question_type", -1);
        question_os = JSONParser.getString(question, "question_os");
        example_answer = JSONParser.getString(question, "example_answer");
        question_sub_1 = JSONParser.getString(question, "question_sub_1");
        question_sub_2 = JSONParser.getString(question, "question_sub_2");
        answer = JSONParser.getString(question, "answer");
        answer_etc = JSONParser.getString(question, "answer_etc");

        // Only types 0 to 2 keep numbered answers; e.g. answer "0,2" becomes the list [0, 2].
        if ((question_type == 0 || question_type == 1 || question_type == 2) && answer.length() > 0) {
            String[] answer_pos = answer.split(",");

            Integer[] answer_pos_numbers = new Integer[answer_pos.length];
            for (int i = 0; i < answer_pos.length; i++) {
                // A token with spaces or other non-digits, such as " 2" from "0, 2", makes
                // parseInt throw NumberFormatException.
                answer_pos_numbers[i] = Integer.parseInt(answer_pos[i]);
            }
            Collections.addAll(answer_list, answer_pos_numbers);
        }

        example_list.clear();
        examples = JSONParser.getArray(question, "examples");

        for (int i = 0; i < examples.length(); i++) {
            JSONObject item = JSONParser.getArrayItem(examples, i);

            // Each choice gets this question's position, and the question type as its item type.
            PreviewExampleItem example_item = new PreviewExampleItem(position, question_type, item);
            example_list.add(example_item);
        }
    }

    public int getPosition() {
        return this.position;
    }

    public String getQuestion_title() {
        return question_title;
    }

    public void setQuestion_title(String question_title) {
        this.question_title = question_title;
    }

    public String getQuestion_img() {
        return question_img;
    }

    public void setQuestion_img(String question_img) {
        this.question_img = question_img;
    }

    public int getQuestion_type() {
        return question_type;
    }

    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
        // Types 0 to 3 map to "O" and 4 to "S"; any other type leaves question_os unchanged.
        switch (question_type) {
            case 0:
            case 1:
            case 2:
            case 3:
                question_os = "O";
                break;
            case 4:
                question_os = "S";
                break;
            default:

        }
    }

    public String getQuestion_os() {
        return question_os;
    }

    public void setQuestion_os(String question_os) {
        this.question_os = question_os;
    }

    public String getExample_answer() {
        return example_answer;
    }

    public void setExample_answer(String example_answer) {
        this.example_answer = example_answer;
    }

    public String getAnswer_etc() {
        return answer_etc;
    }

    public void setAnswer_etc(String answer_etc) {
        this.answer_etc = answer_etc;
    }

    public String getQuestion_sub_1() {
        return question_sub_1;
    }

    public void setQuestion_sub_1(String question_sub_1) {
        this.question_sub_1 = question_sub_1;
    }

    public String getQuestion_sub_2() {
        return question_sub_2;
    }

    public void setQuestion_sub_2(String question_sub_2) {
        this.question_sub_2 = question_sub_2;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Resets only the text fields; question_type and answer_list stay, so toObject for types 0 to
     * 2 still writes the old list.
     */
    public void clearQuestion() {
        question_title = "";
        question_img = "";
        question_os = "";
        example_answer = "";
        question_sub_1 = "";
        question_sub_2 = "";
        answer = "";
        answer_etc = "";
    }

    public List<Integer> getAnswer_list() {
        return this.answer_list;
    }

    public boolean hasAnswerNum(int answerPos) {
        for (int i = 0; i < answer_list.size(); i++) {
            // The stored Integer is unboxed, so values compare by number, not by reference.
            if (answerPos == answer_list.get(i)) {
                return true;
            }
        }
        return false;
    }

    public int getAnswerCnt() {
        return this.answer_list.size();
    }

    public int getAnswerNum(int pos) { //몇번째 => answer
        // pos indexes the list, not a choice; e.g. with the list [3, 5], getAnswerNum(1) returns
        // 5.
        return answer_list.get(pos);
    }

    public void setAnswerNum(int answerPos) { //몇번째 세팅
        // For single-choice use: [0, 2] followed by setAnswerNum(1) gives [1] and answer "1".
        answer_list.clear();
        answer_list.add(answerPos);

        answer = answerListToString();
    }

    public void addAnswerNum(int answerPos) { //몇번째가 추가
        answer_list.add(answerPos);
        answer = answerListToString();
    }


    public void removeAnswerNum(int answerPos) { //몇번째가 삭제
        for (int i = 0; i < answer_list.size(); i++) {
            if (answerPos == answer_list.get(i)) {
                // remove(int) removes by index here, not by value.
                answer_list.remove(i);
            }
        }
        answer = answerListToString();
    }

    public void clearAnswer() { //번호 전체 삭제
        answer_list.clear();
        answer = answerListToString();
    }



    //예제 불러오기
    public ArrayList<BaseRecyclerItem> getExamples() {
        // The live list is returned, so changes made by the caller affect this question.
        return example_list;
    }

    public PreviewExampleItem getExample(int pos) {
        // The cast expects every stored item to be a PreviewExampleItem; another BaseRecyclerItem
        // here throws ClassCastException.
        return (PreviewExampleItem) example_list.get(pos);
    }
    public void addExample(PreviewExampleItem item) {
        example_list.add(item);
    }
    public void removeExample(int pos) {
        example_list.remove(pos);
    }
    public void clearExamples() { example_list.clear(); }

    //전체삭제
    public void clear() {
        clearQuestion();
        clearExamples();
    }



    // 결과보내기
    public JSONObject toObject() {

        JSONObject question_item = new JSONObject();

        JSONParser.putInt(question_item, "question_type", question_type);
        // Types 0 to 2 send the joined list plus answer_etc, 3 and 4 send the answer string as
        // set, and any other type sends only question_type.
        switch (question_type) {
            case 0:
            case 1:
            case 2:
                JSONParser.putString(question_item, "answer", answerListToString());
                JSONParser.putString(question_item, "answer_etc", answer_etc);

                break;

            case 3:
            case 4:
                JSONParser.putString(question_item, "answer", answer);

                break;
        }
        return question_item;
    }


    /**
     * Joins positions with commas and no spaces, e.g. [2, 0] gives "2,0", and an empty list gives
     * "".
     */
    private String answerListToString() {
        StringBuilder result = new StringBuilder();

        for (int i = 0; i < answer_list.size(); i++) {
            if (i != 0)
                result.append(",");
            result.append(answer_list.get(i));
        }

        return result.toString();
    }
}
