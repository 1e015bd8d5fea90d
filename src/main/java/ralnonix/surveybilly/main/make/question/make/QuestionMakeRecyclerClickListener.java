/*
 * Callback contract for question-editing list events: jumps with a show flag, adding examples or
 * an extra example, deleting by position, and adding or deleting images.
 */
package ralnonix.surveybilly.main.make.question.make;

import android.view.View;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

public interface QuestionMakeRecyclerClickListener extends BaseRecyclerListener {
	void onRecyclerJump(int position, boolean isShow);
	void onRecyclerJumpFinish(int position, boolean isShow);
	void onRecyclerAddExample();
	void onRecyclerAddExampleEtc();
	void onRecyclerDelExample(int position);
	void onRecyclerAddImage(View selectView, int position);
	void onRecyclerDelImage(int position);
}
