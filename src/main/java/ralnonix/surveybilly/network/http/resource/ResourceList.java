/*
 * Maps each response data class to the relative server path of the call that produces it, keyed by
 * the class's fully qualified name. A static initializer fills the shared map once, when
 * ResourceList is first initialized, so code reading API_MAP finds the entries without calling any
 * setup method first. A caller holding a response class looks up its path with that class's
 * getName() string, and a class with no entry gets null back from the map.
 */
package ralnonix.surveybilly.network.http.resource;

import ralnonix.surveybilly.network.http.resource.data.ResAdId;
import ralnonix.surveybilly.network.http.resource.data.ResByeBye;
import ralnonix.surveybilly.network.http.resource.data.ResCartIn;
import ralnonix.surveybilly.network.http.resource.data.ResCartOut;
import ralnonix.surveybilly.network.http.resource.data.ResCharge;
import ralnonix.surveybilly.network.http.resource.data.ResCommonInfo;
import ralnonix.surveybilly.network.http.resource.data.ResCountryCity;
import ralnonix.surveybilly.network.http.resource.data.ResCountryRegion;
import ralnonix.surveybilly.network.http.resource.data.ResCountryTown;
import ralnonix.surveybilly.network.http.resource.data.ResEmailCheck;
import ralnonix.surveybilly.network.http.resource.data.ResEstimate;
import ralnonix.surveybilly.network.http.resource.data.ResFindPw;
import ralnonix.surveybilly.network.http.resource.data.ResGift;
import ralnonix.surveybilly.network.http.resource.data.ResImageUpload;
import ralnonix.surveybilly.network.http.resource.data.ResJoin;
import ralnonix.surveybilly.network.http.resource.data.ResJoinDetail;
import ralnonix.surveybilly.network.http.resource.data.ResLogOut;
import ralnonix.surveybilly.network.http.resource.data.ResLogin;
import ralnonix.surveybilly.network.http.resource.data.ResMakeDel;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditWithPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeEditWithoutPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeInfo;
import ralnonix.surveybilly.network.http.resource.data.ResMakeList;
import ralnonix.surveybilly.network.http.resource.data.ResMakeListV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewWithPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakeNewWithoutPay;
import ralnonix.surveybilly.network.http.resource.data.ResMakePayV2;
import ralnonix.surveybilly.network.http.resource.data.ResMakeView;
import ralnonix.surveybilly.network.http.resource.data.ResMakeViewV2;
import ralnonix.surveybilly.network.http.resource.data.ResMarketBuy;
import ralnonix.surveybilly.network.http.resource.data.ResMarketCart;
import ralnonix.surveybilly.network.http.resource.data.ResMarketOutput;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSell;
import ralnonix.surveybilly.network.http.resource.data.ResMarketSellDetail;
import ralnonix.surveybilly.network.http.resource.data.ResMarketUpload;
import ralnonix.surveybilly.network.http.resource.data.ResMyBillList;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashBill;
import ralnonix.surveybilly.network.http.resource.data.ResMyCashList;
import ralnonix.surveybilly.network.http.resource.data.ResMyPageNotify;
import ralnonix.surveybilly.network.http.resource.data.ResMyPageView;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfileEdit;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfilePwChange;
import ralnonix.surveybilly.network.http.resource.data.ResMyProfileView;
import ralnonix.surveybilly.network.http.resource.data.ResNoticeList;
import ralnonix.surveybilly.network.http.resource.data.ResNoticeView;
import ralnonix.surveybilly.network.http.resource.data.ResPurchase;
import ralnonix.surveybilly.network.http.resource.data.ResQaList;
import ralnonix.surveybilly.network.http.resource.data.ResQaRegister;
import ralnonix.surveybilly.network.http.resource.data.ResQaView;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMake;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeComplete;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeCompleteV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeSave;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeSaveV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionMakeV2;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionOutput;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionResult;
import ralnonix.surveybilly.network.http.resource.data.ResQuestionResultChange;
import ralnonix.surveybilly.network.http.resource.data.ResSellPossible;
import ralnonix.surveybilly.network.http.resource.data.ResSignUp;
import ralnonix.surveybilly.network.http.resource.data.ResSignUpOptional;
import ralnonix.surveybilly.network.http.resource.data.ResSignUpRequired;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAbleList;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttend;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendFinish;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendSave;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendStart;
import ralnonix.surveybilly.network.http.resource.data.ResSurveyAttendSummary;
import ralnonix.surveybilly.network.http.resource.data.ResTelVerify;
import ralnonix.surveybilly.network.http.resource.data.ResTelVerifyConfirm;
import ralnonix.surveybilly.network.http.resource.data.ResWithdraw;

import java.util.HashMap;

/**
 * Serves only as a holder for the static table; it declares no instance fields or methods.
 */
public class ResourceList {
	/**
	 * Keys are Class.getName() strings such as
	 * "ralnonix.surveybilly.network.http.resource.data.ResLogin", so a lookup must use getName()
	 * too; getSimpleName() would give "ResLogin", match nothing and return null. Values are stored
	 * exactly as written, with no trimming or joining. Each put below uses a different class, so
	 * no entry replaces another, though several classes share one path.
	 */
	public static final HashMap<String, String> API_MAP = new HashMap<String, String>();
	static {
		// Class literals tie each key to a real type, so renaming or moving a data class changes
		// its key at compile time, while the path string beside it stays as written.
		API_MAP.put(ResCommonInfo.class.getName(), "member/info_list");
		// The three location lists follow one pattern, member/<level>_resultList, for city, region
		// and town.
		API_MAP.put(ResCountryCity.class.getName(), "member/city_resultList");
		API_MAP.put(ResCountryRegion.class.getName(), "member/region_resultList");
		API_MAP.put(ResCountryTown.class.getName(), "member/town_resultList");
		API_MAP.put(ResSignUp.class.getName(), "member/member_reg_in");
		API_MAP.put(ResAdId.class.getName(), "member/member_ad_id");
		// Phone verification uses two separate paths, one ending in _setting and one in _confirm.
		API_MAP.put(ResTelVerify.class.getName(), "member/tel_verify_setting");
		API_MAP.put(ResTelVerifyConfirm.class.getName(), "member/tel_verify_confirm");
		API_MAP.put(ResEmailCheck.class.getName(), "member/check_email");
		// Unlike the member/ paths around it, this value starts with "/", and the map keeps it, so
		// a lookup for ResFindPw returns "/login/find_pwd" with the slash.
		API_MAP.put(ResFindPw.class.getName(), "/login/find_pwd");
		// Login here and logout further down are single-segment paths with no folder prefix.
		API_MAP.put(ResLogin.class.getName(), "login");
		// Required and optional sign-up data go to separate paths, compulsory_reg_in and
		// optional_reg_in, next to the member_reg_in path mapped for ResSignUp above.
		API_MAP.put(ResSignUpRequired.class.getName(), "member/compulsory_reg_in");
		API_MAP.put(ResSignUpOptional.class.getName(), "member/optional_reg_in");
		API_MAP.put(ResSurveyAbleList.class.getName(), "main/polling_list");
		API_MAP.put(ResNoticeList.class.getName(), "main/news_list");
		API_MAP.put(ResNoticeView.class.getName(), "main/news_view");
		// The five attend classes, from summary through finish, all map under poll/.
		API_MAP.put(ResSurveyAttendSummary.class.getName(), "poll/poll_before_view");
		API_MAP.put(ResSurveyAttendStart.class.getName(), "poll/poll_participate");
		API_MAP.put(ResSurveyAttend.class.getName(), "poll/poll_after_view");
		API_MAP.put(ResSurveyAttendSave.class.getName(), "poll/poll_answer_save");
		API_MAP.put(ResSurveyAttendFinish.class.getName(), "poll/give_endbill");
		API_MAP.put(ResMakeInfo.class.getName(), "mypoll/mypoll_activity");
		API_MAP.put(ResMakeList.class.getName(), "mypoll/mypoll_state_list");
		// Creation without and with payment differs only by the trailing _n or _y, so the class
		// chosen decides which path is used.
		API_MAP.put(ResMakeNewWithoutPay.class.getName(), "mypoll/mypoll_intro_reg_n");
		API_MAP.put(ResMakeNewWithPay.class.getName(), "mypoll/mypoll_intro_reg_y");
		API_MAP.put(ResMakeView.class.getName(), "mypoll/mypoll_intro_view");
		// The edit paths differ only by their final "_n" or "_y" segment, as the new-survey paths do.
		// ResMakeEditV2 has its own "mypoll_intro_modi" path further down.
		API_MAP.put(ResMakeEditWithoutPay.class.getName(), "mypoll/mypoll_intro_update_n");
		API_MAP.put(ResMakeEditWithPay.class.getName(), "mypoll/mypoll_intro_update_y");
		API_MAP.put(ResQuestionMake.class.getName(), "mypoll/get_question_example");
		API_MAP.put(ResQuestionMakeSave.class.getName(), "mypoll/mypoll_qa_save");
		API_MAP.put(ResQuestionMakeComplete.class.getName(), "mypoll/mypoll_qa_complete");
		// Question result viewing and statistics map under market/, while the question-making
		// classes above map under mypoll/.
		API_MAP.put(ResQuestionResult.class.getName(), "market/buying_poll_view");
		API_MAP.put(ResQuestionResultChange.class.getName(), "market/poll_statistics");
		API_MAP.put(ResSellPossible.class.getName(), "market/check_reg_market_yn");
		// Market upload maps under mypoll/, not market/, even though the sell-possible check just
		// above uses market/.
		API_MAP.put(ResMarketUpload.class.getName(), "mypoll/change_market_yn");
		API_MAP.put(ResQuestionOutput.class.getName(), "mypoll/take_result");
		API_MAP.put(ResMarketSell.class.getName(), "market/selling_poll_list");
		API_MAP.put(ResMarketSellDetail.class.getName(), "market/selling_poll_view");
		API_MAP.put(ResMarketBuy.class.getName(), "market/buying_poll_list");
		// take_result_other pairs with take_result above: one path for the market output class and
		// one for the question output class.
		API_MAP.put(ResMarketOutput.class.getName(), "mypoll/take_result_other");
		// Listing, adding and removing cart items use three paths under cart/.
		API_MAP.put(ResMarketCart.class.getName(), "cart/cart_list");
		API_MAP.put(ResCartIn.class.getName(), "cart/in_my_cart");
		API_MAP.put(ResCartOut.class.getName(), "cart/cart_del");
		API_MAP.put(ResPurchase.class.getName(), "cashbill/purchase");
		API_MAP.put(ResMyPageView.class.getName(), "mypage/mypage_view");
		API_MAP.put(ResMyPageNotify.class.getName(), "mypage/alarm_mod");
		API_MAP.put(ResLogOut.class.getName(), "logout");
		API_MAP.put(ResMyProfileView.class.getName(), "mypage/member_info");
		API_MAP.put(ResMyProfileEdit.class.getName(), "mypage/member_info_mod");
		API_MAP.put(ResMyProfilePwChange.class.getName(), "mypage/member_pwd_change");
		API_MAP.put(ResQaList.class.getName(), "qa/qa_list");
		API_MAP.put(ResQaRegister.class.getName(), "qa/qa_reg_in");
		API_MAP.put(ResQaView.class.getName(), "qa/qa_view");
		// This value also keeps a leading "/", so a lookup for ResByeBye returns
		// "/member/member_leave".
		API_MAP.put(ResByeBye.class.getName(), "/member/member_leave");
		API_MAP.put(ResJoin.class.getName(), "mypoll/mypoll_list");
		API_MAP.put(ResJoinDetail.class.getName(), "poll/poll_participate_view");
		API_MAP.put(ResMyCashBill.class.getName(), "cashbill/my_cashbill");
		API_MAP.put(ResMyCashList.class.getName(), "cashbill/cash_list");
		API_MAP.put(ResMyBillList.class.getName(), "cashbill/bill_list");
		API_MAP.put(ResWithdraw.class.getName(), "cashbill/withdraw");
		API_MAP.put(ResGift.class.getName(), "cashbill/present");
		// As with the find-password and leave paths, the leading "/" is returned as written.
		API_MAP.put(ResCharge.class.getName(), "/cashbill/charge_cash");
		API_MAP.put(ResImageUpload.class.getName(), "common/fileUpload_action");
		// The V2 classes start here. ListV2, ViewV2, QuestionMakeV2, QuestionMakeSaveV2 and
		// QuestionMakeCompleteV2 reuse the exact paths of their earlier counterparts, so two keys
		// return the same value. Only NewV2, EditV2 and PayV2 get paths of their own.
		API_MAP.put(ResMakeListV2.class.getName(), "mypoll/mypoll_state_list");
		// The V2 creation path has neither the _n nor the _y suffix that the earlier creation
		// paths use.
		API_MAP.put(ResMakeNewV2.class.getName(), "mypoll/mypoll_intro_reg");
		API_MAP.put(ResMakeEditV2.class.getName(), "mypoll/mypoll_intro_modi");
		API_MAP.put(ResMakeViewV2.class.getName(), "mypoll/mypoll_intro_view");
		// The earlier creation flow picks paid or unpaid by class and path suffix, while V2 maps
		// payment to its own mypoll_purchase path.
		API_MAP.put(ResMakePayV2.class.getName(), "mypoll/mypoll_purchase");
		API_MAP.put(ResQuestionMakeV2.class.getName(), "mypoll/get_question_example");
		API_MAP.put(ResQuestionMakeSaveV2.class.getName(), "mypoll/mypoll_qa_save");
		API_MAP.put(ResQuestionMakeCompleteV2.class.getName(), "mypoll/mypoll_qa_complete");
		// Deleting a survey maps under poll/ rather than mypoll/.
		API_MAP.put(ResMakeDel.class.getName(), "poll/poll_delete");
		// This is the last entry; a new response class needs its own put in this block, or lookups
		// for it return null.
		API_MAP.put(ResEstimate.class.getName(), "mypoll/estimate_view");
	}
}
