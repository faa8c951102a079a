/*
 * Performs one HTTP call through HttpHelper and delivers the outcome to a RequestCallback on the
 * main thread. execute chooses GET, JSON POST or form POST from reqType. Each network callback
 * reads the body and turns it into either a success (the raw string, or JSON parsed into
 * resultClass) or a failure with an ErrorType, then posts it as a message to one shared
 * main-looper handler. That handler calls onSuccess or onFailure unless the request was cancelled,
 * and then sets the cancel flag so that nothing is delivered again. The hash-based tag links a
 * request to HttpHelper.cancel.
 */
package com.pritatra.easylife.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.galderel.http.HttpHelper;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

public class BaseRequest<Result> {
    private static ResultHandler sResultHandler;

    private String url;
    private ReqType reqType;
    private Class<Result> resultClass;
    /**
     * Set both by cancel() and by markFinished(), so once its callback has run, a request also
     * reports isCanceled() as true.
     */
    private AtomicBoolean canceled;
    private String tag;
    private RequestCallback<Result> callback;

    public BaseRequest(ReqType reqType, String url, Class<Result> resultClass, RequestCallback<Result> callback) {
        // Starts false. Once it becomes true it stays true, since nothing in this class resets it.
        this.canceled = new AtomicBoolean(false);
        this.reqType = reqType;
        this.resultClass = resultClass;
        this.url = url;
        this.callback = callback;
        // The object's hashCode as a decimal string. HttpHelper receives it with the call, and
        // cancel() passes the same value back.
        this.tag = ("" + hashCode());
    }

    /**
     * Static and synchronized on the class, so the first use from any network thread creates
     * exactly one handler, which every request shares.
     */
    static Handler getResultHandler() {
        synchronized (BaseRequest.class) {
            if (sResultHandler == null) {
                sResultHandler = new ResultHandler();
            }
            return sResultHandler;
        }
    }

    private static final class RequestResult<Result> {
        /**
         * data is set only for successes, and errorType and message only for failures. message may
         * be null when the body or the exception supplied none.
         */
        final BaseRequest request;
        final Result data;
        ErrorType errorType;
        String message;

        public RequestResult(BaseRequest request, Result data, ErrorType errorType, String message) {
            this.request = request;
            this.data = data;
            this.errorType = errorType;
            this.message = message;
        }
    }

    /**
     * Only codes 1 and 2 are handled; any other message is ignored.
     */
    private static final class ResultHandler extends Handler {
        public ResultHandler() {
            // Bound to the main looper, so handleMessage, and with it the user callbacks, run on
            // the main thread whichever thread posted the message.
            super(Looper.getMainLooper());
        }

        @SuppressWarnings({"unchecked"})
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 1: success, 2: failure
            if (msg.what == 1) {
                RequestResult result = (RequestResult) msg.obj;
                BaseRequest request = result.request;
                // The cancel flag is checked again here because cancel() may have been called
                // after the network thread posted the message.
                if ((request.callback != null) && (!request.isCanceled())) {
                    request.callback.onSuccess(result.data);
                }
                // From this point isCanceled() is true, so any later network callback for this
                // object posts nothing.
                request.markFinished();
            } else if (msg.what == 2) {
                RequestResult result = (RequestResult) msg.obj;
                BaseRequest request = result.request;
                if ((request.callback != null) && (!request.isCanceled())) {
                    request.callback.onFailure(result.errorType, result.message);
                }
                request.markFinished();
            }
        }
    }

    public String getRequestBody() {
        // Only the REQ_POST_JSON branch reads this. The base class returns null, and a subclass
        // can override it to supply the JSON text.
        return null;
    }

    /**
     * The outcome reaches the constructor's callback later, through the main-looper handler.
     */
    public final void execute() {
        String body;
        // a missing request type is sent as GET
        switch (reqType == null ? 0 : reqType.ordinal()) {
            // Cases follow ReqType ordinals: 0 is GET, 1 is JSON POST and 2 is form POST.
            case 0:
                HttpHelper.get(url, tag, new Callback() {

                    public final void onFailure(Request request, IOException ioexception) {
                        // An I/O failure becomes ERROR_NETWORK with the exception message and is
                        // posted as code 2, unless the request was already cancelled.
                        if (!isCanceled()) {
                            Message msg = getResultHandler().obtainMessage(2);
                            msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, ioexception.getMessage());
                            msg.sendToTarget();
                        }
                    }

                    public final void onResponse(Response response) {
                        // A cancelled request drops the response without reading or posting it, so
                        // no callback runs.
                        if (!isCanceled()) {
                            String body;
                            try {
                                // A null body leaves body null. A failure while reading it is
                                // reported as a network error.
                                if (response.body() != null)
                                    body = response.body().string();
                                else
                                    body = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, e.getMessage());
                                msg.sendToTarget();
                                // Returning here keeps the success and failure handling below from
                                // running without a body.
                                return;
                            }

                            // A 2xx status counts as success, and the body alone then decides
                            // whether the callback sees data or a failure.
                            if (response.isSuccessful()) {
                                // When resultClass is String, the raw body is delivered as it is,
                                // including null when there was no body, and nothing is parsed.
                                if (resultClass == String.class) {
                                    Message msg = getResultHandler().obtainMessage(1);
                                    msg.obj = new RequestResult(BaseRequest.this, body, null, null);
                                    msg.sendToTarget();
                                } else {
                                    RequestResult result = null;
                                    try {
                                        // Example: a 200 reply whose body fastjson cannot parse
                                        // into resultClass throws here, result stays null, and the
                                        // branch below posts ERROR_HTTP_STATUS_FAIL with the fixed
                                        // retry message instead of calling onSuccess.
                                        Object data = JSON.parseObject(body, resultClass);
                                        result = new RequestResult(BaseRequest.this, data, null, null);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    Handler handler = getResultHandler();
                                    // A parse that yields null data is treated the same way as a
                                    // parse that throws. The failure therefore carries
                                    // ERROR_HTTP_STATUS_FAIL even though the HTTP status was a
                                    // success.
                                    if ((result == null) || (result.data == null)) {
                                        RequestResult requestResult = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, "加载数据异常，请重试！");
                                        Message msg = handler.obtainMessage(2);
                                        msg.obj = requestResult;
                                        msg.sendToTarget();
                                    } else {
                                        Message msg = handler.obtainMessage(1);
                                        msg.obj = result;
                                        msg.sendToTarget();
                                    }


                                }
                            } else {
                                // When response.isSuccessful() is false, the raw body, which may be null,
                                // becomes the failure message.
                                RequestResult result = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, body);
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = result;
                                msg.sendToTarget();
                            }
                        }
                    }
                });
                break;
            case 1:
                // Handled the same way as the GET branch, except that the text from getRequestBody
                // is posted as JSON.
                body = getRequestBody();
                HttpHelper.postJson(url, body, tag, new Callback() {

                    public final void onFailure(Request request, IOException ioexception) {
                        if (!isCanceled()) {
                            Message msg = getResultHandler().obtainMessage(2);
                            msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, ioexception.getMessage());
                            msg.sendToTarget();
                        }
                    }

                    // This callback repeats the GET branch step for step, so a change to one
                    // branch has to be copied to the other two.
                    public final void onResponse(Response response) {
                        if (!isCanceled()) {
                            String body;
                            try {
                                if (response.body() != null)
                                    body = response.body().string();
                                else
                                    body = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, e.getMessage());
                                msg.sendToTarget();
                                return;
                            }

                            if (response.isSuccessful()) {
                                if (resultClass == String.class) {
                                    Message msg = getResultHandler().obtainMessage(1);
                                    msg.obj = new RequestResult(BaseRequest.this, body, null, null);
                                    msg.sendToTarget();
                                } else {
                                    RequestResult result = null;
                                    try {
                                        Object data = JSON.parseObject(body, resultClass);
                                        result = new RequestResult(BaseRequest.this, data, null, null);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    Handler handler = getResultHandler();
                                    if ((result == null) || (result.data == null)) {
                                        RequestResult requestResult = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, "加载数据异常，请重试！");
                                        Message msg = handler.obtainMessage(2);
                                        msg.obj = requestResult;
                                        msg.sendToTarget();
                                    } else {
                                        Message msg = handler.obtainMessage(1);
                                        msg.obj = result;
                                        msg.sendToTarget();
                                    }


                                }
                            } else {
                                RequestResult result = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, body);
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = result;
                                msg.sendToTarget();
                            }
                        }
                    }
                });
                break;
            case 2:
                // Handled the same way as the GET branch; no body text is passed to postForm.
                HttpHelper.postForm(url, tag, new Callback() {

                    public final void onFailure(Request request, IOException ioexception) {
                        if (!isCanceled()) {
                            Message msg = getResultHandler().obtainMessage(2);
                            msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, ioexception.getMessage());
                            msg.sendToTarget();
                        }
                    }

                    public final void onResponse(Response response) {
                        if (!isCanceled()) {
                            String body;
                            try {
                                if (response.body() != null)
                                    body = response.body().string();
                                else
                                    body = null;
                            } catch (IOException e) {
                                e.printStackTrace();
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_NETWORK, e.getMessage());
                                msg.sendToTarget();
                                return;
                            }

                            if (response.isSuccessful()) {
                                if (resultClass == String.class) {
                                    Message msg = getResultHandler().obtainMessage(1);
                                    msg.obj = new RequestResult(BaseRequest.this, body, null, null);
                                    msg.sendToTarget();
                                } else {
                                    RequestResult result = null;
                                    try {
                                        Object data = JSON.parseObject(body, resultClass);
                                        result = new RequestResult(BaseRequest.this, data, null, null);
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }

                                    Handler handler = getResultHandler();
                                    if ((result == null) || (result.data == null)) {
                                        RequestResult requestResult = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, "加载数据异常，请重试！");
                                        Message msg = handler.obtainMessage(2);
                                        msg.obj = requestResult;
                                        msg.sendToTarget();
                                    } else {
                                        Message msg = handler.obtainMessage(1);
                                        msg.obj = result;
                                        msg.sendToTarget();
                                    }


                                }
                            } else {
                                RequestResult result = new RequestResult(BaseRequest.this, null, ErrorType.ERROR_HTTP_STATUS_FAIL, body);
                                Message msg = getResultHandler().obtainMessage(2);
                                msg.obj = result;
                                msg.sendToTarget();
                            }
                        }
                    }
                });
                break;
        }
    }

    public final void cancel() {
        // The flag is set before the HTTP cancel so that a network callback racing with it finds
        // the request cancelled and posts nothing.
        this.canceled.set(true);
        HttpHelper.cancel(tag);
    }

    public final void markFinished() {
        // Reuses the cancel flag, so isCanceled() cannot tell a finished request from a cancelled
        // one.
        this.canceled.set(true);
    }

    public final boolean isCanceled() {
        return this.canceled.get();
    }

    public static enum ReqType {
        /**
         * execute switches on ordinal, so reordering these constants changes which HttpHelper call
         * each type makes.
         */
        REQ_GET, REQ_POST_JSON, REQ_POST_FORM;
    }
}
