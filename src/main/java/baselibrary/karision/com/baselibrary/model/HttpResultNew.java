package baselibrary.karision.com.baselibrary.model;

/**
 * One answer of the second API: {errcode (200 = success), msg, data}, with the request code what.
 */
public class HttpResultNew implements IBaseModel {
    public int what;
    private int errcode;
    private String msg;
    private Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    /** the bean, or an ArrayList of beans for an array */
    public Object getData() {
        return data;
    }
}
