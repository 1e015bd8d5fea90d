/*
 * Uploads one or more resources as multipart/form-data requests over HttpURLConnection on a
 * background thread, parses each JSON reply into its resource, and then on the UI thread reads the
 * server's "code" to report success or failure. multipost opens the connection and fills the
 * shared conn, writer, outputStream and boundary fields. requestMultiPartData and the add* helpers
 * write parts through those fields, so they only work while multipost is running for that request.
 * The order matters: header fields must be set before getOutputStream, then the parts are written,
 * finish writes the closing delimiter, and only then is the response code read.
 */
package ralnonix.surveybilly.network.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.quarevio.ui.dialog.MsgSingleDialog;
import com.quarevio.ui.fragment.BaseDialogFragment;
import com.quarevio.utils.SLog;

import ralnonix.surveybilly.dialog.TnProgressDialog;
import ralnonix.surveybilly.network.http.resource.BaseHttpResource;
import ralnonix.surveybilly.network.http.resource.ResourceError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class TNHttpMultiPartTask extends AsyncTask<BaseHttpResource, Void, BaseHttpResource[]> {

	/**
	 * Chooses how onPostExecute reports the first failing result: a blocking dialog, a toast plus
	 * the listener, or the listener only for selected codes.
	 */
	public enum FAIL_TYPE {
		FAIL_DIALOG, FAIL_TOAST, FAIL_LISTENER
	}

	private static final String TAG = "HttpLog";
	private static final String LINE_FEED = "\r\n";
	/**
	 * Gates the verbose request and response logging; as a static it applies to every task
	 * instance.
	 */
	private static boolean debug;

	private Context mContext;
	private FragmentManager mFm;
	private boolean isDialogEnable = true;
	private TnProgressDialog mProgress;
	private onHttpNetResultListener mListener;
	/**
	 * Holds the start timestamp from onPreExecute, then is overwritten with the elapsed
	 * milliseconds on full success.
	 */
	private long mTimeGap = 0;
	private FAIL_TYPE mFailType = FAIL_TYPE.FAIL_DIALOG;
	/**
	 * Codes that FAIL_LISTENER routes to the listener; an empty array means every failure code
	 * goes there.
	 */
	private int[] mFailCode;

	/**
	 * Per-request connection state, reassigned on each multipost call; the add* helpers always
	 * write to whichever request is current.
	 */
	private HttpURLConnection conn;
	private String boundary;
	private PrintWriter writer;
	private String charset;
	private OutputStream outputStream;

	public interface onHttpNetResultListener {

		public void onHttpDebugEvent(BaseHttpResource result, int errorCode, String msg);

		public void onHttpNetSuccessEvent(BaseHttpResource[] res);

		public void onHttpNetFailEvent(BaseHttpResource res, int errorCode, String msg);
	}

	public TNHttpMultiPartTask(Context context, FragmentManager fm) {
		mContext = context;
		mFm = fm;
	}

	public void setOnHttpResultListener(onHttpNetResultListener value) {
		mListener = value;
	}

	public void setDialogEnabled(boolean enabled) {
		isDialogEnable = enabled;
	}

	/**
	 * With no codes passed, the varargs array is empty rather than null, which FAIL_LISTENER
	 * treats as "all codes".
	 */
	public void setFailType(FAIL_TYPE type, int... code) {
		mFailType = type;
		mFailCode = code;
	}

	/**
	 * Checks only that the active network reports connected or connecting, not that the server is
	 * reachable; no active network gives null and so false.
	 */
	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onPreExecute() {
		mTimeGap = System.currentTimeMillis();
		try {
			// The progress dialog needs both the flag and a FragmentManager; exceptions while
			// showing it are swallowed so the request still runs.
			if (isDialogEnable && mFm != null) {
				mProgress = new TnProgressDialog();
				mProgress.show(mFm, "dialog_progress");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onPreExecute();
	}

	@Override
	protected BaseHttpResource[] doInBackground(BaseHttpResource... params) {

		// Results keep the same index as their params.
		BaseHttpResource[] res = new BaseHttpResource[params.length];

		if (debug)
			Log.d(TAG, "params length " + params.length);

		BaseHttpResource tempRes;
		for (int i = 0; i < params.length; i++) {
			tempRes = params[i];
			// Connectivity is checked before each resource. If the device goes offline mid-batch,
			// only the current resource is returned, marked 111400, and earlier results are
			// dropped. With 3 params and no network at the second, onPostExecute sees a single
			// element: params[1].
			if (!isOnline()) {
				tempRes.mErrorCode = 111400;
				return new BaseHttpResource[] { tempRes };
			}
			res[i] = multipost(tempRes);
		}
		return res;
	}

	@Override
	protected void onPostExecute(BaseHttpResource[] result) {
		super.onPostExecute(result);

		try {
			if (isDialogEnable && mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// errorCode starts at -1, so any HTTP status other than 200 or 111400 falls through to the
		// failure branch with a null message.
		for (int i = 0; i < result.length; i++) {
			int errorCode = -1;
			String msg = null;
			// For HTTP 200 the outcome comes from the JSON "code" field; if the field is missing
			// or unparseable, -1 is kept.
			if (result[i].mErrorCode == HttpURLConnection.HTTP_OK) {
				JSONObject jobject = result[i].getParseData();
				// A null parse result means the body was not stored as JSON; the message is looked
				// up for -1.
				if (jobject == null) {
					SLog.LogE("Resource Name : '" + result[i].getTargetName() + "' ------ 통신중 응답을 정상적으로 받지 못하였음!");
					msg = ResourceError.getErrorMsg(errorCode);
				} else {
					if (!jobject.isNull("code")) {
						try {
							errorCode = jobject.getInt("code");
						} catch (JSONException e) {
							errorCode = -1;
							SLog.LogE("Resource Name : '" + result[i].getTargetName() + "' ------ 리턴 코드 에러!");
						}
					}

					if (!jobject.isNull("code_msg")) {
						try {
							msg = jobject.getString("code_msg");
						} catch (JSONException e) {
							msg = null;
							SLog.LogE("Resource Name : '" + result[i].getTargetName() + "' ------ 리턴 메세지 에러!");
						}
					}
					SLog.LogW("##" + jobject.toString());
				}
			} else if (result[i].mErrorCode == 111400) {
				SLog.LogE("Resource Name : '" + result[i].getTargetName() + "' ------ 통신 실패!");
				errorCode = result[i].mErrorCode;
				msg = ResourceError.getErrorMsg(errorCode);
			}

			BaseHttpResource targetRes = result[i];
			// Results with code 1000 only send a debug event and the loop continues; the first
			// result with any other code ends onPostExecute, so later results are not examined.
			switch (errorCode) {
			// 1000 is the server's success code
			case 1000:
				if (mListener != null)
					mListener.onHttpDebugEvent(targetRes, errorCode, msg);
				break;
			default:
				// any failure ends the result handling here
				switch (mFailType) {
				// Example: with mFailCode {2001}, code 2001 reaches onHttpNetFailEvent and code
				// 3000 shows the dialog. A matching code with no listener also ends in the dialog,
				// because isIncluded stays false.
				case FAIL_LISTENER:
					boolean isIncluded = false;
					if (mFailCode.length != 0) {
						for (int j = 0; j < mFailCode.length; j++) {
							if (mFailCode[j] == errorCode) {
								if (mListener != null) {
									isIncluded = true;
									mListener.onHttpNetFailEvent(targetRes, errorCode, msg);
									return;
								}
							}
						}
						if (!isIncluded)
							showFailDialog(targetRes, errorCode, msg);
					} else {
						if (mListener != null)
							mListener.onHttpNetFailEvent(targetRes, errorCode, msg);
					}
					return;
				case FAIL_TOAST:
					// String concatenation turns a null message into text, so an unparsed reply
					// shows "#-1-null".
					Toast.makeText(mContext, "#" + errorCode + "-" + msg, Toast.LENGTH_SHORT).show();
					if (mListener != null) {
						mListener.onHttpNetFailEvent(targetRes, errorCode, msg);
					}
					return;
				case FAIL_DIALOG:
				default:
					showFailDialog(targetRes, errorCode, msg);
					return;
				}
			}

		}
		// Reached only when every result had code 1000; the listener receives the whole array.
		if (mListener != null)
			mListener.onHttpNetSuccessEvent(result);
		mTimeGap = System.currentTimeMillis() - mTimeGap;
		SLog.LogD("Time Gap : " + mTimeGap + "ms");
	}

	/**
	 * Builds a non-cancelable message dialog and defers the listener's fail event until the user
	 * answers it. A null message is replaced with a fixed fallback text.
	 */
	private void showFailDialog(final BaseHttpResource resource, final int errorCode, final String errorMsg) {
		Bundle args = new Bundle();
		args.putBoolean("dialog_cancelable", false);
		StringBuilder desc = new StringBuilder();
		if (errorMsg != null) {
			desc.append(errorMsg);
		} else {
			desc.append("요청 처리에 다소 시간이 소요되고 있습니다. 관리자(help@contact.example)에게 문의해주시면 처리해 드리도록 하겠습니다.");
		}
		args.putString("dialog_msg", desc.toString());
		MsgSingleDialog dialog = new MsgSingleDialog();
		dialog.setArguments(args);

		dialog.setOnResultListener(new BaseDialogFragment.OnResultListener() {

			@Override
			public void onDialogResult(Object... param) {
				if (mListener != null && resource != null)
					mListener.onHttpNetFailEvent(resource, errorCode, errorMsg);
			}
		});
		dialog.show(mFm, "dialog");
	}

	private BaseHttpResource multipost(BaseHttpResource res) {
		// The boundary is derived from the current milliseconds, e.g. "===1700000000000===". The
		// same value must appear in the Content-Type header and in every part delimiter.
		boundary = "===" + System.currentTimeMillis() + "===";
		charset = HttpInfo.UTF8;
		try {
			URL url = new URL(res.getURL());
			conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(HttpInfo.TIME_OUT);
			conn.setConnectTimeout(HttpInfo.TIME_OUT);
			// The HTTP method comes from the resource; setDoOutput allows a request body.
			conn.setRequestMethod(res.getType());
			conn.setUseCaches(false);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			conn.setRequestProperty("User-Agent", "SurveyBilly");
			conn.setRequestProperty("Test", "P.R.T");
			// Header entries go on the request itself, which takes them only before it connects.
			for (MultiPartData data : res.getMultipartData())
				if (data.type == 0)
					addHeaderField(data.name, data.value);
			// getOutputStream connects, so setRequestProperty can no longer be used after this
			// point.
			outputStream = conn.getOutputStream();
			StringWriter stringWriter = new StringWriter();
			// The auto-flushing writer and the raw file bytes share outputStream, so the writer is
			// flushed before any bytes are written directly to keep the parts in order.
			writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);

			requestMultiPartData(res);

			// Read only after finish has closed the writer and with it the request body.
			res.mErrorCode = conn.getResponseCode();
			if (debug)
				SLog.LogD("> err : " + res.mErrorCode + "- 200이면 성공한거임.");
			// Only a 200 reply has its body read: it is collected in 1 KB chunks, decoded as UTF-8
			// and parsed as a JSONObject for parsorRes. A non-JSON body throws and is caught
			// below, leaving mErrorCode at 200.
			if (res.mErrorCode == HttpURLConnection.HTTP_OK) {
				if (mListener != null)
					mListener.onHttpDebugEvent(res, res.mErrorCode, "> 응답 성공!!");
				InputStream responseStream = conn.getInputStream();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] byteBuffer = new byte[1024];
				byte[] byteData = null;
				int nLength = 0;
				while ((nLength = responseStream.read(byteBuffer, 0, byteBuffer.length)) != -1) {
					baos.write(byteBuffer, 0, nLength);
				}
				byteData = baos.toByteArray();
				String response = new String(byteData, HttpInfo.UTF8);
				if (debug)
					SLog.LogW("> 응답 변환 전 데이터 : " + res.getTargetName() + "::" + response);

				JSONObject jobject = new JSONObject(response);
				res.parsorRes(jobject);

				if (debug)
					SLog.LogW("> 응답 데이터 : " + res.getTargetName() + "::" + jobject.toString());
			} else {
				if (debug)
					SLog.LogW("> 응답 에러 : " + res.mErrorCode);
			}
			conn.disconnect();
		} catch (Exception e) {
			Log.e(TAG, "multipart post error " + e + "(" + res.getURL() + ")");
		}
		return res;
	}

	/**
	 * Writes the parts in list order; types other than those listed write nothing. The closing
	 * delimiter is added once, after the last part.
	 */
	private void requestMultiPartData(BaseHttpResource resource) throws IOException {
		ArrayList<MultiPartData> dataList = resource.getMultipartData();
		if (debug)
			SLog.LogI("data size:" + dataList.size());
		MultiPartData data;
		for (int i = 0; i < dataList.size(); i++) {
			data = dataList.get(i);
			// 0: header, 1: form field, 2: file, 3: single form field, 4: form field array
			switch (data.type) {
			case 0:
				// already set as request headers in multipost
				break;
			case 1:
				addFormField(data.name, data.value);
				break;
			case 3:
				addFormFieldOnce(data.name, data.value);
				break;
			case 2:
				try {
					addFilePart(data.name, new File(data.value));
				} catch (IOException e) {
					e.printStackTrace();
					// a file that can't be read fails the whole request in multipost
					throw e;
				}
				break;
			case 4:
				addFormArrayField(data.name, data.values);
				break;
			default:
				break;
			}
			if (debug)
				SLog.LogI(data.toString());
		}
		// An IOException from finish is only printed, and multipost still asks for the response
		// code.
		try {
			finish();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only effective before multipost obtains the output stream.
	 */
	public void addHeaderField(String name, String value) {
		conn.setRequestProperty(name, value);
	}

	/**
	 * For name "age" and value "30", this writes the delimiter line, the disposition line, the
	 * text/plain charset line, a blank line, then "30", each ending in CRLF.
	 */
	public void addFormField(String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Produces exactly the same bytes as addFormField.
	 */
	public void addFormFieldOnce(String name, String value) {
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + name + "\"").append(LINE_FEED);
		writer.append("Content-Type: text/plain; charset=" + charset).append(LINE_FEED);
		writer.append(LINE_FEED);
		writer.append(value).append(LINE_FEED);
		writer.flush();
	}

	/**
	 * Repeats the same field name for each element; an empty array adds no part.
	 */
	public void addFormArrayField(String name, String[] value) {
		for (int i = 0; i < value.length; i++)
			addFormField(name, value[i]);
	}

	public void addFilePart(String fieldName, File uploadFile) throws IOException {
		String fileName = uploadFile.getName();
		writer.append("--" + boundary).append(LINE_FEED);
		writer.append("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"")
				.append(LINE_FEED);
		// The content type is guessed from the file name, falling back to
		// application/octet-stream; "jpeg" is then rewritten, so image/jpeg is sent as image/jpg.
		String contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
			contentType = "application/octet-stream";
		writer.append("Content-Type: " + contentType.replaceAll("jpeg", "jpg")).append(LINE_FEED);
		writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
		writer.append(LINE_FEED);
		SLog.LogV("Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\"" + fileName + "\"");
		SLog.LogV("Content-Type: " + URLConnection.guessContentTypeFromName(fileName));
		SLog.LogV("Content-Transfer-Encoding: binary");
		// Flushing here puts the part headers on the stream ahead of the file bytes.
		writer.flush();

		// A missing or unreadable file throws here, before any file bytes are written.
		FileInputStream inputStream = new FileInputStream(uploadFile);
		byte[] buffer = new byte[4096];
		int bytesRead = -1;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			outputStream.write(buffer, 0, bytesRead);
		}
		outputStream.flush();
		inputStream.close();

		// The CRLF after the file bytes ends the part before the next delimiter.
		writer.append(LINE_FEED);
		writer.flush();
	}

	public void finish() throws IOException {
		writer.flush();
		// The closing delimiter is the boundary with a trailing "--"; closing the writer also
		// closes outputStream, so no parts can follow.
		writer.append("--" + boundary + "--").append(LINE_FEED);
		writer.close();
	}

	/**
	 * Runs checkDivError on a sample HTML error block, logs the result and speaks it aloud.
	 */
	private void test() {
		String str = "<div style=\"border:1px solid #990000;padding-left:20px;margin:0 0 10px 0;\">\n" + "\n"
				+ "<h4>A PHP Error was encountered</h4>\n" + "\n"
				+ "<p>Severity: Notice</p>\n<p>Message:  Undefined variable: plan_record_info</p>\n"
				+ "<p>Filename: controllers/Picasso.php</p>\n<p>Line Number: 543</p>\n\n</div>\n";
		String msg = checkDivError(str);
		SLog.LogD("" + msg);
		ttsError(msg);
	}

	private TextToSpeech mTts;

	/**
	 * The text is spoken from onInit, once the engine is ready. API 21 and later uses the
	 * utterance-id overload; older versions pass the id in a parameter map.
	 */
	private void ttsError(final String text) {
		mTts = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {

			@Override
			public void onInit(int status) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					String utteranceId = this.hashCode() + "";
					mTts.speak(text, TextToSpeech.QUEUE_FLUSH, null, utteranceId);
				} else {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
					mTts.speak(text, TextToSpeech.QUEUE_FLUSH, map);
				}

			}
		});
	}

	/**
	 * Returns an empty string unless the input contains both "<div" and "</div>". Otherwise it
	 * emits a header line, then one labelled line for each input line containing Message, Filename
	 * or Line Number, with the label and <p> tags stripped. For the sample, "<p>Line Number:
	 * 543</p>" becomes "543" followed by the fixed suffix.
	 */
	private String checkDivError(String result) {
		StringBuffer sb = new StringBuffer();
		Scanner scanner = new Scanner(result);
		if (result.contains("<div") && result.contains("</div>")) {
			SLog.LogD("check");
			sb.append("에이피아이가 디아이브이 에러에서 갈피를 못 잡고 헤매고 있다");
			sb.append("\n");
			while (scanner.hasNextLine()) {
				String nextLine = scanner.nextLine();
				if (nextLine.contains("Message")) {
					String filename = nextLine.replaceAll("Message:  ", "").replaceAll("<p>", "").replaceAll("</p>", "");
					sb.append("메세지다! 들어라! ");
					sb.append(filename);
					sb.append("\n");
				} else if (nextLine.contains("Filename")) {
					String filename = nextLine.replaceAll("Filename: ", "").replaceAll("\\<p\\>", "").replaceAll("</p>",
							"");
					sb.append("파일위치를 알려준다! 들어라! ");
					sb.append(filename);
					sb.append("\n");
				} else if (nextLine.contains("Line Number")) {
					String filename = nextLine.replaceAll("Line Number: ", "").replaceAll("<p>", "").replaceAll("</p>",
							"");
					sb.append(filename);
					sb.append("라인이다. 잠이오냐?");
					sb.append("\n");
				}
			}
		}
		scanner.close();
		return sb.toString();
	}
}
