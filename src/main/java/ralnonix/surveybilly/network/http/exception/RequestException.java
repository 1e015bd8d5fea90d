/*
 * Checked exception with the four usual constructor forms (none, message, message plus cause,
 * cause), each passing straight to Exception, so callers must declare or catch it.
 */
package ralnonix.surveybilly.network.http.exception;

public class RequestException extends Exception {

	private static final long serialVersionUID = -5566944619156007657L;

	public RequestException() {
		super();
	}

	public RequestException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public RequestException(String detailMessage) {
		super(detailMessage);
	}

	public RequestException(Throwable throwable) {
		super(throwable);
	}

}
