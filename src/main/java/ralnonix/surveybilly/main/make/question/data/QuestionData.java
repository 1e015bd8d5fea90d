/*
 * Keeps the question list of the survey being edited in one shared static instance. setQuestions
 * turns a JSON array into QuestionItems indexed by position, getQuestion looks them up, and
 * toArray serializes them back.
 */
package ralnonix.surveybilly.main.make.question.data;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionData {

    public static QuestionData instance = new QuestionData();

    public static QuestionData getInstance() {
        return instance;
    }

    /**
     * Replaces the static instance rather than emptying this one, so a caller holding the old
     * reference keeps the old data and must call getInstance again.
     */
    public void clear() {
        instance = new QuestionData();
    }

    private int object_cnt = 0, subject_cnt = 0;

    public void setQuestionCount(int obj_cnt, int sub_cnt) {
        object_cnt = obj_cnt;
        subject_cnt = sub_cnt;
    }

    public int getObject_cnt() {
        return object_cnt;
    }

    public int getSubject_cnt() {
        return subject_cnt;
    }

    private JSONArray questions;
    private ArrayList<QuestionItem> question_list = new ArrayList<>();

    public void setQuestions(JSONArray questions) {
        this.questions = questions;

        question_list.clear();
        for(int i = 0; i < questions.length(); i++) {
            JSONObject object = JSONParser.getArrayItem(questions, i);
            question_list.add(new QuestionItem(i, object));
        }
    }

    public int getQuestionCount() {
        return question_list.size();
    }

    public QuestionItem getQuestion(int page) {
        // A page at or past the end returns null; a negative page is not checked, and
        // ArrayList.get throws.
        if(page < question_list.size())
            return question_list.get(page);
        return null;
    }

    public JSONArray toArray() {
        // Rebuilt from the items on every call, so edits made through QuestionItem setters are
        // what gets returned.
        questions = new JSONArray();
        for(int i = 0; i < question_list.size(); i++) {
            questions.put(question_list.get(i).toObject());
        }
        return questions;
    }


}
