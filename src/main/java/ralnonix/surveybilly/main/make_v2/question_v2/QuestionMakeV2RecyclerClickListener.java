/*
 * Callbacks that example rows raise to their host to add, delete or image an example and to toggle
 * its jump and finish flags, keyed by example position.
 */
package ralnonix.surveybilly.main.make_v2.question_v2;

import android.view.View;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface QuestionMakeV2RecyclerClickListener extends BaseRecyclerListener {

    void onRecyclerAddExample();
    void onRecyclerAddExampleEtc();
    void onRecyclerDelExample(int position);

    void onRecyclerAddImage(View imageView, int position);
    void onRecyclerDelImage(int position);

    void onRecyclerJump(int position, boolean enable);
    void onRecyclerJumpFinish(int position, boolean enable);
}
