/*
 * Holds the preview state of one poll as a process-wide shared object: a title and contents, the
 * questions parsed from a JSON array, and a stack of visited page numbers. setQuestions turns each
 * array entry into a PreviewQuestionItem keyed by its index, and toArray walks those items back
 * into a new array of answer objects.
 */
package ralnonix.surveybilly.main.make.preview.data;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PreviewData {
    /**
     * Callers reach the shared object through getInstance, but the field is public, so it can also
     * be replaced directly.
     */
    public static PreviewData instance = new PreviewData();

    public static PreviewData getInstance() {
        return instance;
    }

    public void clear() {
        // Replaces the static instance instead of resetting this one, so any reference obtained
        // earlier keeps the old data; call getInstance again afterwards.
        instance = new PreviewData();
    }


    private String poll_title;
    private String poll_contents;
    private ArrayList<PreviewQuestionItem> question_list;
    private ArrayList<Integer> page_list;

    private JSONArray questions;


    public PreviewData() {
        this.question_list = new ArrayList<PreviewQuestionItem>();
        this.page_list = new ArrayList<>();
    }

    public String getPoll_title() {
        return poll_title;
    }

    public void setPoll_title(String poll_title) {
        this.poll_title = poll_title;
    }

    public String getPoll_contents() {
        return poll_contents;
    }

    public void setPoll_contents(String poll_contents) {
        this.poll_contents = poll_contents;
    }

    public void setQuestions(JSONArray questions) {
        this.questions = questions;
        // Items are rebuilt from scratch, so a second call drops the earlier questions and any
        // answers set on them.
        question_list.clear();
        for (int i = 0; i < questions.length(); i++) {
            JSONObject item = JSONParser.getArrayItem(questions, i);

            PreviewQuestionItem question_item = new PreviewQuestionItem(i, item);

            question_list.add(question_item);
        }
    }

    public int getQuestionCount() {
        return question_list.size();
    }

    public PreviewQuestionItem getQuestion(int pos) {
        // Returns null when pos is at or past the end, e.g. pos 3 with three questions.
        if (pos < question_list.size())
            return question_list.get(pos);
        return null;
    }

    public void addPage(int _cur) {
        // Pages are used as a stack: addPage pushes, removePage pops the newest and getLastPage
        // peeks at it.
        page_list.add(_cur);
    }

    public void removePage() {
        if (page_list.size() > 0)
            page_list.remove(page_list.size() - 1);
    }

    public int getLastPage() {
        if (page_list.size() > 0) {
            return page_list.get(page_list.size() - 1);
        } else {
            // An empty stack reads as page 0.
            return 0;
        }
    }

    public JSONArray toArray() {
        // Overwrites the array given to setQuestions, so afterwards the field holds answer
        // objects, not the source questions.
        questions = new JSONArray();
        for (int i = 0; i < question_list.size(); i++) {
            JSONObject item = question_list.get(i).toObject();
            questions.put(item);
        }

        return questions;
    }


}
