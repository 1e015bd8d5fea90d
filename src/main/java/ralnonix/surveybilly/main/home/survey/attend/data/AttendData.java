/*
 * Holds one shared survey-attendance session. setQuestions wraps each element of a JSON array in
 * an AttendQuestionItem numbered by its index, the page list is used as a stack of visited pages,
 * and toArray serialises the edited questions back into a JSON array.
 */
package ralnonix.surveybilly.main.home.survey.attend.data;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendData {
    /**
     * Static, and replaced by clear(), so callers must call getInstance() again after clearing
     * instead of keeping the old reference.
     */
    public static AttendData instance = new AttendData();
    private JSONArray questions;
    private ArrayList<AttendQuestionItem> question_list = new ArrayList<AttendQuestionItem>();
    private ArrayList<Integer> page_list = new ArrayList<Integer>();

    public static AttendData getInstance() {
        return instance;
    }

    public void clear() {
        instance = new AttendData();
    }

    public void setQuestions(JSONArray questions) {
        this.questions = questions;
        // Clearing first stops a second call from appending to earlier questions; the loop index i
        // becomes each item's page.
        question_list.clear();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = JSONParser.getArrayItem(questions, i);
            AttendQuestionItem item = new AttendQuestionItem(i, question);
            question_list.add(item);
        }
    }

    public int getQuestionCount() {
        return question_list.size();
    }

    public AttendQuestionItem getQuestion(int position) {
        // A position at or past the end gives null; a negative position still throws from
        // ArrayList.get.
        if (position < question_list.size()) {
            return question_list.get(position);
        } else {
            return null;
        }
    }

    public void addPage(int page) {
        page_list.add(page);
    }

    public void removePage() {
        if (page_list.size() > 0)
            page_list.remove(page_list.size() - 1);
    }

    public int getLastPage() {
        // Peeks at the top of the page stack, and falls back to 0 when nothing has been pushed.
        if (page_list.size() > 0) {
            return page_list.get(page_list.size() - 1);
        } else
            return 0;
    }

    public JSONArray toArray() {
        // Replaces the stored array with one built from each item's toObject, so the parsed input
        // is no longer kept.
        questions = new JSONArray();
        for (int i = 0; i < question_list.size(); i++) {
            JSONObject question = question_list.get(i).toObject();
            questions.put(question);
        }
        return questions;
    }

}
