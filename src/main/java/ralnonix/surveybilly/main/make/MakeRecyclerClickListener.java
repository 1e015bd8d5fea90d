package ralnonix.surveybilly.main.make;

import ralnonix.surveybilly.customs.recycler.BaseRecyclerListener;

// 만들기 리스너
public interface MakeRecyclerClickListener extends BaseRecyclerListener {
    // 기타 아이템
    void onRecyclerEtc(int position, int type);
}
