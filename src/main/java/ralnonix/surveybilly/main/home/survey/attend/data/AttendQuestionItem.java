/*
 * Parses one survey question and its answer state from JSON, builds an AttendExampleItem for each
 * element of its examples array, and serialises the answer in toObject. For question types 0 to 2
 * the answer is a list of example numbers kept in answer_list, and the set, add, remove and clear
 * methods rebuild the comma-separated answer string from that list. Types 3 and 4 keep the answer
 * as plain text in answer. The page given to the constructor is passed on to every example.
 */
package ralnonix.surveybilly.main.home.survey.attend.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendQuestionItem {
    private String question_num, question_title, question_img, question_os, example_answer, question_sub_1, question_sub_2, poll_answer_idx,
            answer, answer_etc, check_answer_yn, check_move_yn;
    private int question_type;
    /**
     * Holds the chosen example numbers for types 0-2; the answer string is derived from this list
     * by the answer mutators below.
     */
    private List<Integer> answer_list = new ArrayList<Integer>();
    private ArrayList<BaseRecyclerItem> example_list = new ArrayList<BaseRecyclerItem>();
    private JSONArray examples;
    private int page;
    private JSONObject question;

    /**
     * page is the question's index in AttendData.setQuestions.
     */
    public AttendQuestionItem(int page, JSONObject question) {
        this.page = page;
        this.question = question;

        initJson();
    }

    public void initJson() {
        question_num = JSONParser.getString(question, "question_num");
        question_title = JSONParser.getString(question, "question_title");
        question_img = JSONParser.getString(question, "question_img");
        // Defaults to -1 when missing; -1 matches none of the type branches here, in
        // setQuestion_type or in toObject.
        question_type = JSONParser.getInt(question, "question_type", -1);
        question_os = JSONParser.getString(question, "question_os");
        example_answer = JSONParser.getString(question, "example_answer");
        question_sub_1 = JSONParser.getString(question, "question_sub_1");
        question_sub_2 = JSONParser.getString(question, "question_sub_2");
        poll_answer_idx = JSONParser.getString(question, "poll_answer_idx");
        answer = JSONParser.getString(question, "answer");
        answer_etc = JSONParser.getString(question, "answer_etc");
        // Types 0-2 store their answer as a comma-separated list of example numbers
        if ((question_type == 0 || question_type == 1 || question_type == 2) && answer.length() > 0) {
            // "1,3" fills answer_list with 1 and 3; a part that is not a plain integer, such as "
            // 3", makes Integer.parseInt throw NumberFormatException.
            String[] answers_split = answer.split(",");
            Integer[] answers = new Integer[answers_split.length];
            for (int i = 0; i < answers_split.length; i++) {
                answers[i] = Integer.parseInt(answers_split[i]);
            }
            Collections.addAll(answer_list, answers);
        }
        check_answer_yn = JSONParser.getString(question, "check_answer_yn");
        check_move_yn = JSONParser.getString(question, "check_move_yn");
        // Cleared so that a repeated initJson rebuilds the examples instead of appending to them.
        example_list.clear();
        examples = JSONParser.getArray(question, "examples");
        for (int i = 0; i < examples.length(); i++) {
            JSONObject example = JSONParser.getArrayItem(examples, i);
            AttendExampleItem item = new AttendExampleItem(page, question_type, example);
            example_list.add(item);
        }
    }

    public String getQuestion_num() {
        return question_num;
    }

    public void setQuestion_num(String question_num) {
        this.question_num = question_num;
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
        // Types 0-3 map to "O" and type 4 to "S"; any other type leaves question_os unchanged.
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

    public String getPoll_answer_idx() {
        return poll_answer_idx;
    }

    public void setPoll_answer_idx(String poll_answer_idx) {
        this.poll_answer_idx = poll_answer_idx;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getCheck_answer_yn() {
        return check_answer_yn;
    }

    public void setCheck_answer_yn(String check_answer_yn) {
        this.check_answer_yn = check_answer_yn;
    }

    public String getCheck_move_yn() {
        return check_move_yn;
    }

    public void setCheck_move_yn(String check_move_yn) {
        this.check_move_yn = check_move_yn;
    }

    /**
     * Resets only the string fields; question_type, answer_list and example_list keep their
     * values.
     */
    public void clearQuestion() {
        question_num = "";
        question_title = "";
        question_img = "";
        question_os = "";
        example_answer = "";
        question_sub_1 = "";
        question_sub_2 = "";
        poll_answer_idx = "";
        answer = "";
        answer_etc = "";
        check_answer_yn = "";
        check_move_yn = "";
    }

    public List<Integer> getAnswer_list() {
        return answer_list;
    }

    public boolean hasAnswerNum(int num) {
        boolean rv = false;
        for (int i = 0; i < answer_list.size(); i++) {
            // Each Integer is unboxed for the comparison, so equal numbers match whichever Integer
            // object holds them.
            if (num == answer_list.get(i)) {
                rv = true;
                break;
            }
        }
        return rv;
    }

    public int getAnswerCnt() {
        return answer_list.size();
    }

    public int getAnswerNum(int position) {
        return answer_list.get(position);
    }

    public void setAnswerNum(int num) {
        this.answer_list.clear();
        this.answer_list.add(num);
        // Keeps answer equal to the serialised list, so getAnswer reflects the single choice.
        this.answer = answerListToString();
    }

    public void addAnswerNum(int num) {
        this.answer_list.add(num);
        this.answer = answerListToString();
    }

    public void removeAnswerNum(int num) {
        for (int i = 0; i < answer_list.size(); i++) {
            // Because i is an int, answer_list.remove(i) removes by index, not by value.
            if (num == answer_list.get(i))
                answer_list.remove(i);
        }
        this.answer = answerListToString();
    }

    public void clearAnswer() {
        this.answer_list.clear();
        this.answer = answerListToString();
    }

    public ArrayList<BaseRecyclerItem> getExamples() {
        return example_list;
    }

    public AttendExampleItem getExample(int position) {
        // The cast holds while only AttendExampleItem is inserted, which is what initJson and
        // addExample do, although the list type would accept any BaseRecyclerItem.
        return (AttendExampleItem) example_list.get(position);
    }

    public void addExample(AttendExampleItem item) {
        example_list.add(item);
    }

    public void removeExample(int position) {
        example_list.remove(position);
    }

    public void clearExamples() {
        example_list.clear();
    }

    public void clear() {
        clearQuestion();
        clearExamples();
    }

    public JSONObject toObject() {
        JSONObject question = new JSONObject();
        JSONParser.putString(question, "question_num", question_num);
        JSONParser.putInt(question, "question_type", question_type);
        JSONParser.putString(question, "poll_answer_idx", poll_answer_idx);
        switch (question_type) {
            case 0:
            case 1:
            case 2:
                // Types 0-2 build the answer from answer_list, not from the answer field. Types 3
                // and 4 send answer unchanged with an empty answer_etc, and any other type writes
                // neither key.
                JSONParser.putString(question, "answer", answerListToString());
                JSONParser.putString(question, "answer_etc", answer_etc);
                break;
            case 3:
            case 4:
                JSONParser.putString(question, "answer", answer);
                JSONParser.putString(question, "answer_etc", "");
                break;
        }
        // Writes the examples array as it was parsed, as a string. Changes made through
        // example_list are not included, and AttendExampleItem.toObject is not called.
        JSONParser.putString(question, "examples", examples.toString());
        return question;
    }

    /**
     * Joins with commas and no spaces: a list of 1 and 3 gives "1,3", and an empty list gives "".
     */
    private String answerListToString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < answer_list.size(); i++) {
            if (i != 0)
                sb.append(",");
            sb.append(answer_list.get(i));
        }
        return sb.toString();
    }

}
