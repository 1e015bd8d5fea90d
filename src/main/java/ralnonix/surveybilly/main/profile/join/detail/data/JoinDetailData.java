/*
 * Holds one survey's detail in a single static instance. setQuestions turns a JSON array into
 * JoinDetailQuestionItem objects, one per entry, and toArray rebuilds a JSON array from each
 * item's toObject output. A separate stack of page numbers records the order of pages visited:
 * addPage pushes, removePage pops and getLastPage reads the top.
 */
package ralnonix.surveybilly.main.profile.join.detail.data;

import ralnonix.surveybilly.network.http.json.JSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JoinDetailData {
    public static JoinDetailData instance = new JoinDetailData();

    private String poll_title;
    private String poll_contents;
    private JSONArray questions;

    private ArrayList<JoinDetailQuestionItem> question_list = new ArrayList<>();

    private ArrayList<Integer> page_list = new ArrayList<>();

    public static JoinDetailData getInstance() {
        return instance;
    }

    /**
     * Replaces the static instance rather than resetting this object, so any reference taken
     * earlier from getInstance keeps the old data; fetch it again after calling this.
     */
    public void clear() {
        instance = new JoinDetailData();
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

        question_list.clear();

        for (int i = 0; i < questions.length(); i++) {
            JSONObject question = JSONParser.getArrayItem(questions, i);

            // The array index i is passed as the page, so question 0 is on page 0.
            JoinDetailQuestionItem item = new JoinDetailQuestionItem(i, question);

            question_list.add(item);
        }
    }

    public int getQuestionCount() {
        return question_list.size();
    }

    public JoinDetailQuestionItem getQuestion(int position) {
        // A position at or past the end yields null; a negative position is not caught here and
        // the list throws.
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
        if (page_list.size() > 0){
            page_list.remove(page_list.size() - 1);
        }
    }

    public int getLastPage() {
        if (page_list.size() > 0) {
            return page_list.get(page_list.size() - 1);
        } else {
            return 0;
        }
    }

    public JSONArray toArray(){
        // Overwrites the stored questions array with a fresh one, so it reflects the current item
        // state rather than the parsed input.
        questions = new JSONArray();
        for (int i = 0; i < question_list.size() ; i++) {
            questions.put(question_list.get(i).toObject());
        }

        return questions;
    }

}
