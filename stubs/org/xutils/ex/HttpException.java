/* Stand-in for xUtils3's HttpException (see org.xutils.x): a non-2xx answer. */
package org.xutils.ex;

public class HttpException extends Exception {
    private final int code;
    private String result;

    public HttpException(int code, String detailMessage) {
        super(detailMessage);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
