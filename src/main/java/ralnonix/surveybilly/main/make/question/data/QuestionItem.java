/*
 * Represents one survey question together with its answer choices. The constructor keeps the
 * source JSON, and initJson copies its fields and builds one ExampleItem per element of its
 * examples array, passing the question's page and question_type as each choice's page and item
 * type. Setters and the example-list methods then edit the question in memory without touching the
 * source JSON. toObject writes a fresh JSON object holding the choices it exports, numbered from
 * 1.
 */
package ralnonix.surveybilly.main.make.question.data;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionItem {

    private int page;
    private JSONObject question;

    public QuestionItem(int page, JSONObject question) {
        this.page = page;
        this.question = question;
        initJson();
    }

    /**
     * Public and can be called again: it restores every field from the stored JSON and rebuilds
     * the choice list, discarding in-memory edits and any choices added or removed since.
     */
    public void initJson() {
        poll_question_idx = JSONParser.getString(question, "poll_question_idx");
        question_num      = JSONParser.getString(question, "question_num");
        question_title    = JSONParser.getString(question, "question_title");
        question_img      = JSONParser.getString(question, "question_img");
        question_type     = JSONParser.getInt(question, "question_type", -1);
        question_os       = JSONParser.getString(question, "question_os");
        example_answer    = JSONParser.getString(question, "example_answer");
        question_sub_1    = JSONParser.getString(question, "question_sub_1");
        question_sub_2    = JSONParser.getString(question, "question_sub_2");

        // Clearing first keeps a repeated call from doubling the choices.
        example_list.clear();
        examples = JSONParser.getArray(question, "examples");
        for(int i = 0; i < examples.length(); i++) {
            JSONObject object = JSONParser.getArrayItem(examples, i);
            // The question's type becomes each choice's item type. ExampleItem.toObject returns
            // null for item types -1, 99, 3 and 4, so it drops every parsed choice of a question
            // with one of those types, including a question whose type was missing and defaulted
            // to -1.
            ExampleItem exampleItem = new ExampleItem(page, question_type, object);
            example_list.add(exampleItem);
        }


    }

    private JSONArray examples;

    // 질문아이디
    private String poll_question_idx;
    // 설문 문항 번호
    private String question_num;
    // 설문 문구
    private String question_title;
    // 설문 이미지
    private String question_img;
    // 설문 타입
    private int question_type;
    // 객관식(O) / 주관식(S) 구분
    private String question_os;
    private String example_answer;
    // 질문의 2차 문구
    private String question_sub_1;
    private String question_sub_2;

    /**
     * Typed as BaseRecyclerItem, but getExample and toObject cast every element to ExampleItem, so
     * anything else put into the live list from getExamples causes a ClassCastException.
     */
    private ArrayList<BaseRecyclerItem> example_list = new ArrayList<>();

    public String getPoll_question_idx() {
        return poll_question_idx;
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
        // question_os follows the type: 0 to 3 give "O", 4 gives "S", and any other value leaves
        // it unchanged. Choices already in the list keep the item type they were built with.
        if(question_type == 0 ||
                question_type == 1 ||
                question_type == 2 ||
                question_type == 3) {
            question_os = "O";
        } else if(question_type == 4) {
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

    /**
     * poll_question_idx and question_type are not reset here.
     */
    public void clearQuestion() {
        question_num      = "";
        question_title    = "";
        question_img      = "";
        question_os       = "";
        example_answer    = "";
        question_sub_1    = "";
        question_sub_2    = "";
    }

    /**
     * Returns the live list, not a copy, so changes made to it change this question and what
     * toObject exports.
     */
    public ArrayList<BaseRecyclerItem> getExamples() {
        return example_list;
    }

    public ExampleItem getExample(int position) {
        return (ExampleItem) example_list.get(position);
    }

    public void addExample(ExampleItem exampleItem) {
        example_list.add(exampleItem);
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

        JSONParser.putString(question, "poll_question_idx", poll_question_idx);
        JSONParser.putString(question, "question_num",      question_num);
        JSONParser.putString(question, "question_title",    question_title);
        JSONParser.putString(question, "question_img",      question_img);
        JSONParser.putString(question, "example_answer",    example_answer);
        JSONParser.putString(question, "question_sub_1",    question_sub_1);
        JSONParser.putString(question, "question_sub_2",    question_sub_2);
        JSONParser.putInt(question, "question_type",   question_type);
        JSONParser.putString(question, "question_os",       question_os);

        // The examples field is replaced on every call, so it holds only the choices from the
        // latest export.
        examples = new JSONArray();
        for(int i = 0; i < example_list.size(); i++) {
            JSONObject exampleObject = ((ExampleItem)example_list.get(i)).toObject();
            if(exampleObject != null) {
                // 보기 번호매기기
                JSONParser.putString(exampleObject, "example_num", String.valueOf(i + 1));
                examples.put(exampleObject);
            }
        }

        JSONParser.putArray(question, "examples", examples);

        return question;
    }
}
