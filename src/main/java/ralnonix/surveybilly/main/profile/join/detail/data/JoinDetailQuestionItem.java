/*
 * Models one survey question parsed from a JSON object. initJson reads its fields, turns the
 * comma-separated answer into a list of integers for question types 0 to 2, and builds one
 * JoinDetailExampleItem per entry of its examples array. The answer mutators keep the answer list
 * and the answer string in step, and toObject picks which of them to send based on question_type.
 * When setQuestion_type is used, question_os is derived from the type.
 */
package ralnonix.surveybilly.main.profile.join.detail.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinDetailQuestionItem {
    private int page;

    private String question_num;
    private String question_title;
    private String question_img;
    private int question_type;
    private String question_os;
    private String example_answer;
    private String question_sub_1;
    private String question_sub_2;
    private String poll_answer_idx;
    private String answer;
    private String answer_etc;
    /**
     * Choice numbers selected for types 0 to 2; mirrored into answer as a comma-joined string by
     * answerListToString.
     */
    private List<Integer> answer_list = new ArrayList<>();
    private String check_answer_yn;
    private String check_move_yn;
    /**
     * Holds JoinDetailExampleItem objects typed as BaseRecyclerItem; getExample casts each element
     * back.
     */
    private ArrayList<BaseRecyclerItem> example_list = new ArrayList<BaseRecyclerItem>();

    private JSONObject question;
    private JSONArray examples;

    public JoinDetailQuestionItem(int page, JSONObject object) {
        this.page = page;
        this.question = object;

        initJson();
    }

    public void initJson() {
        question_num = JSONParser.getString(question, "question_num");
        question_title = JSONParser.getString(question, "question_title");
        question_img = JSONParser.getString(question, "question_img");
        question_type = JSONParser.getInt(question, "question_type", -1);
        question_os = JSONParser.getString(question, "question_os");
        example_answer = JSONParser.getString(question, "example_answer");
        question_sub_1 = JSONParser.getString(question, "question_sub_1");
        question_sub_2 = JSONParser.getString(question, "question_sub_2");
        poll_answer_idx = JSONParser.getString(question, "poll_answer_idx");
        answer = JSONParser.getString(question, "answer");
        answer_etc = JSONParser.getString(question, "answer_etc");

        // Only types 0 to 2 store choice numbers; e.g. answer "3,1" becomes [3, 1]. Each part goes
        // through Integer.parseInt, so a part that is not a plain integer, such as " 1" with a
        // leading space, throws NumberFormatException.
        if ((question_type == 0 || question_type == 1 || question_type == 2) && answer.length() > 0) {
            String[] item = answer.split(",");
            Integer[] ints = new Integer[item.length];
            for (int i = 0; i < item.length; i++) {
                ints[i] = Integer.parseInt(item[i]);
            }

            Collections.addAll(answer_list, ints);
        }

        check_answer_yn = JSONParser.getString(question, "check_answer_yn");
        check_move_yn = JSONParser.getString(question, "check_move_yn");

        example_list.clear();

        examples = JSONParser.getArray(question, "examples");
        for (int i = 0; i < examples.length(); i++) {
            JSONObject example = JSONParser.getArrayItem(examples, i);
            // Each choice gets this question's page and uses question_type as its item type, which
            // decides whether the choice serializes in its toObject.
            JoinDetailExampleItem item = new JoinDetailExampleItem(page, question_type, example);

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

        // Types 0 to 3 map to "O" and 4 to "S"; any other type leaves question_os as it was.
        if (question_type == 0 || question_type == 1 || question_type == 2 || question_type == 3) {
            question_os = "O";
        } else if (question_type == 4) {
            question_os = "S";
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
     * Blanks the string fields only; question_type, answer_list and the examples are left
     * untouched, which is why clear also calls clearExamples.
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

    /**
     * Linear scan of the selected choice numbers; returns false on an empty list.
     */
    public boolean hasAnswerNum(int num) {
        boolean result = false;

        for (int i = 0; i < answer_list.size(); i++) {
            if (num == answer_list.get(i)) {
                result = true;
                break;
            }
        }

        return result;
    }

    public int getAnswerCnt() {
        return answer_list.size();
    }

    public int getAnswerNum(int position) {
        // Throws IndexOutOfBoundsException for a position outside 0 to getAnswerCnt() minus one.
        return answer_list.get(position);
    }

    /**
     * Single-choice update: drops any earlier selection before adding num, then regenerates answer
     * from the list.
     */
    public void setAnswerNum(int num) {
        answer_list.clear();
        answer_list.add(num);

        answer = answerListToString();
    }

    public void addAnswerNum(int num) {
        // Duplicates are not checked, so adding the same number twice stores it twice.
        answer_list.add(num);

        answer = answerListToString();
    }

    public void removeAnswerNum(int num) {
        for (int i = 0; i < answer_list.size(); i++) {
            if (num == answer_list.get(i)) {
                answer_list.remove(i);
            }
        }

        // answer is rebuilt after removal so that toObject and getAnswer agree with the list.
        answer = answerListToString();
    }

    public void clearAnswer() {
        answer_list.clear();

        // With the list empty, answer becomes the empty string.
        answer = answerListToString();
    }

    public ArrayList<BaseRecyclerItem> getExamples() {
        return example_list;
    }

    public JoinDetailExampleItem getExample(int position) {
        // Cast back to JoinDetailExampleItem; an element of another BaseRecyclerItem subtype added
        // through the list returned by getExamples would fail here.
        return (JoinDetailExampleItem) example_list.get(position);
    }

    public void addExample(JoinDetailExampleItem example) {
        example_list.add(example);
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
        JSONObject object = new JSONObject();
        JSONParser.putString(object, "question_num", question_num);
        JSONParser.putInt(object, "question_type", question_type);
        JSONParser.putString(object, "poll_answer_idx", poll_answer_idx);

        // Types 0 to 2 send the list joined with commas plus answer_etc; types 3 and 4 send the
        // answer string as is; any other type sends only question_num, question_type and
        // poll_answer_idx.
        if (question_type == 0 || question_type == 1 || question_type == 2) {
            JSONParser.putString(object, "answer", answerListToString());
            JSONParser.putString(object, "answer_etc", answer_etc);
        } else if (question_type == 3 || question_type == 4) {
            JSONParser.putString(object, "answer", answer);
        }

        return object;
    }

    private String answerListToString() {
        StringBuilder builder = new StringBuilder();
        // For example, [2, 5] gives "2,5": the comma goes before every element except the first,
        // so there is no trailing separator; an empty list gives the empty string.
        for (int i = 0; i < answer_list.size(); i++) {
            if (i != 0) {
                builder.append(",");
            }

            builder.append(answer_list.get(i));
        }

        return builder.toString();
    }
}
