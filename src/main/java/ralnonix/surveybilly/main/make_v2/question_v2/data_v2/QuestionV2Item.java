/*
 * Holds one survey question. initJson reads its fields from the JSON object and builds an
 * ExampleV2Item for each entry of examples, giving each the question's position and its
 * question_type as view type. The example list is exposed live for a recycler adapter, and
 * setPosition pushes a new index down to every example. toObject returns null for a question with
 * no type (-1); otherwise it writes the fields plus those examples that serialize to non-null.
 */
package ralnonix.surveybilly.main.make_v2.question_v2.data_v2;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerItem;
import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionV2Item {
    private int position = 0;
    private JSONObject question;

    public QuestionV2Item(int position, JSONObject question) {
        this.position = position;
        this.question = question;

        initJson();
    }

    /** JSON 시작 */
    private String		question_title;
    private String		question_img;
    /**
     * -1 marks a question with no type. The value is also passed as the view type of every example
     * that initJson builds.
     */
    private int			question_type;
    private String		question_os;
    private String		example_answer;
    /**
     * Shown as the left and right labels of the rating row in QuestionViewV2Adapter.
     */
    private String		question_sub_1;		// 상호평가
    private String		question_sub_2;		// 상호평가

    private JSONArray	examples;

    /**
     * Typed as BaseRecyclerItem so it can be handed to the adapter directly. changePosition,
     * getExample and toObject cast every entry to ExampleV2Item, so only those may be put in it.
     */
    private ArrayList<BaseRecyclerItem> example_list = new ArrayList<>();
    /** JSON 끝 */

    public void initJson() {
        this.question_title = JSONParser.getString(question, "question_title");
        this.question_img = JSONParser.getString(question, "question_img");
        this.question_type = JSONParser.getInt(question, "question_type", -1);
        this.question_os = JSONParser.getString(question, "question_os");
        this.example_answer = JSONParser.getString(question, "example_answer");
        this.question_sub_1 = JSONParser.getString(question, "question_sub_1");
        this.question_sub_2 = JSONParser.getString(question, "question_sub_2");

        example_list.clear();
        this.examples = JSONParser.getArray(question, "examples");

        for(int position = 0; position < this.examples.length(); position ++) {
            JSONObject example = JSONParser.getArrayItem(this.examples, position);
            ExampleV2Item item = new ExampleV2Item(this.position, this.question_type, example);

            example_list.add(item);
        }

    }

    public int getPosition() {
        return position;
    }

    /**
     * The examples store this index too, and the rating row finds its question through it, so both
     * are updated together.
     */
    public void setPosition(int position) {
        this.position = position;

        changePosition(position);
    }

    private void changePosition(int position) {
        for(int i = 0; i < example_list.size(); i++) {
            ExampleV2Item item = (ExampleV2Item) example_list.get(i);
            item.setPosition(position);
        }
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

    /**
     * Types 0 to 3 set question_os to "O" and type 4 sets "S". Any other value, such as -1, leaves
     * the previous question_os unchanged.
     */
    public void setQuestion_type(int question_type) {
        this.question_type = question_type;
        switch(question_type) {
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
     * Setting the type to -1 makes toObject return null. Position and examples are kept here;
     * clear also empties the examples.
     */
    public void clearQuestion() {
        this.question_type = -1;
        this.question_title = "";
        this.question_img = "";
        this.question_os = "";
        this.example_answer = "";
        this.question_sub_1 = "";
        this.question_sub_2 = "";
    }

    /**
     * Returns the live list, not a copy, so changes made through it show up here and in toObject.
     */
    public ArrayList<BaseRecyclerItem> getExamples() {
        return example_list;
    }

    public ExampleV2Item getExample(int position) {
        return (ExampleV2Item) example_list.get(position);
    }

    public void addExample(ExampleV2Item item) {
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

    /**
     * Examples whose own toObject returns null are left out, so the written array can be shorter
     * than example_list, or empty.
     */
    public JSONObject toObject() {
        if(question_type == -1) {
            return null;
        }

        JSONObject object = new JSONObject();

        JSONParser.putString(object, "question_title", question_title);
        JSONParser.putString(object, "question_img", question_img);
        JSONParser.putInt(object, "question_type", question_type);
        JSONParser.putString(object, "question_os", question_os);
        JSONParser.putString(object, "example_answer", example_answer);
        JSONParser.putString(object, "question_sub_1", question_sub_1);
        JSONParser.putString(object, "question_sub_2", question_sub_2);

        // Replaces the examples field on each call, so afterwards it reflects the last
        // serialization rather than the loaded JSON.
        examples = new JSONArray();
        for(int i = 0; i < example_list.size(); i++) {
            JSONObject exObj = ((ExampleV2Item) example_list.get(i)).toObject();
            if(exObj != null)
                examples.put(exObj);
        }
        JSONParser.putArray(object, "examples", examples);

        return object;
    }
}
