/*
 * Keeps the question list being edited in one shared static instance. setQuestions turns a JSON
 * array into QuestionV2Item objects, callers edit, add and remove items, and toArray turns the
 * list back into an array, dropping questions that serialize to null. setQuestionCount sets the
 * limit that warningMake checks once.
 */
package ralnonix.surveybilly.main.make_v2.question_v2.data_v2;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionV2Data {
    public static QuestionV2Data instance = new QuestionV2Data();

    public static QuestionV2Data getInstance() {
        return instance;
    }
    /**
     * Replaces the shared instance instead of emptying this one, so a reference obtained earlier
     * still holds the old list.
     */
    public void clear() {
        instance = new QuestionV2Data();
    }
    /** JSON 시작 */
    private JSONArray	questions;

    private int			object_cnt = 0;
    private int			subject_cnt = 0;

    /** JSON 끝 */

    private boolean		warningMake = true;

    private ArrayList<QuestionV2Item> question_list = new ArrayList<>();

    public void setQuestionCount(int object, int subject) {
        object_cnt = object;
        subject_cnt = subject;
    }

    /**
     * Returns true at most once per instance, on the first call that finds more items than
     * object_cnt plus subject_cnt. With counts 2 and 1 and four items it returns true, then false
     * on every later call.
     */
    public boolean warningMake() {
        int expectedCnt = object_cnt + subject_cnt;
        if(warningMake && expectedCnt < question_list.size()) {
            warningMake = false;
            return true;
        } else {
            return false;
        }
    }

    public void setQuestions(JSONArray jArray) {
        this.questions = jArray;

        question_list.clear();
        for(int position = 0; position < this.questions.length(); position ++) {
            JSONObject question_object = JSONParser.getArrayItem(this.questions, position);
            QuestionV2Item item = new QuestionV2Item(position, question_object);

            question_list.add(item);
        }

        // The result is discarded here, but the one-shot flag is still used up if the new list is
        // already over the limit, so setQuestionCount should come first.
        warningMake();
    }

    public int getQuestionCount() {
        return question_list.size();
    }

    public QuestionV2Item getQuestion(int position) {
        if(position < question_list.size())
            return question_list.get(position);
        else
            return null;
    }

    /**
     * 질문 "추가" 를 의미한다.
     * */
    public void addQuestion(int position) {
        // Appends at the end whatever position is given; the position is only stored in the item.
        // The empty object leaves question_type at -1, so toArray omits the question until a type
        // is set.
        JSONObject jobj = new JSONObject();
        question_list.add(new QuestionV2Item(position, jobj));
    }

    public void removeQuestion(int position) {
        // Later items keep the position values they already store; nothing here renumbers them.
        question_list.remove(position);
    }

    public JSONArray toArray() {
        questions = new JSONArray();
        for(int qIndex = 0; qIndex < question_list.size(); qIndex ++) {
            JSONObject qObject = question_list.get(qIndex).toObject();
            if(qObject != null) {
                questions.put(qObject);
            }
        }

        return questions;
    }
}
