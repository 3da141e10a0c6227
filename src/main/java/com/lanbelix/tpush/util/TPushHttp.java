/*
 * Sends SDK requests to the push API as an HTTPS POST whose body is the request map as JSON,
 * encrypted by Cipher under the app's API key. sendRequest makes one blocking call and reports
 * through listener. asynchttp instead queues the request for one shared background thread, which
 * sends it through SendToDb with retries and may store it in TPushDB. Both paths update the stored
 * token and notification switch after a successful register or unregister, and neither counts a
 * reply code of "err" as success.
 */
package com.lanbelix.tpush.util;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.lanbelix.tpush.ResponseTPush;
import com.lanbelix.tpush.TPushApi;
import com.lanbelix.tpush.TPushDB;
import com.lanbelix.tpush.TPushLog;
import com.lanbelix.tpush.Utils;
import com.lanbelix.tpush.common.Global;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;

public class TPushHttp {

    /**
     * The single worker thread; null until the first asynchttp call and again after the worker
     * dies.
     */
    private static Thread tpushThread = null;

    /**
     * Unbounded queue shared by all callers; add never blocks, and only the worker takes from it.
     */
    private static BlockingQueue<parameters> queue = new LinkedBlockingQueue<parameters>();

    /**
     * Must be set before sendRequest, which calls it on every failure and on register or
     * unregister success; a null listener makes the error handler itself throw.
     */
    public ResponseTPush listener = null;

    public void sendRequest(parameters params, Context context) {

        String method = params.getMethod();
        Map<String, Object> m = params.getParams(context);

        requestResult res = new requestResult(500, "", null);
        try {

            res = callServer(context, m, method);

            // Success needs HTTP 200 and a code other than "err"; a successful call to any other
            // method invokes neither callback.
            if (200 == res.getStatusCode()) {
                if (!res.getMessage().equals("err")) {

                    if (method.toLowerCase().equals("registertoken")) {
                        DataManager.setToken(context, m.get("token"));
                        DataManager.setEnabledNotification(context, true);
                        listener.onSuccess();
                    } else if (method.toLowerCase().equals("unregister")) {
                        DataManager.setToken(context, "");
                        DataManager.setEnabledNotification(context, false);
                        listener.onSuccess();
                    }
                }
                else{
                    listener.onError();
                }
            }
            else
            {
                listener.onError();
            }
        }
        catch(UnknownHostException e) {
            listener.onError();
        }
        catch(NetworkErrorException e) {
            listener.onError();
        }catch (Exception e) {
            listener.onError();
        }catch (Throwable e) {
            listener.onError();
        }
    }


    private static requestResult callServer(Context context, Map<String, Object> m, String method) throws Throwable {
        String strResult = "", dataStr = "";
        HttpURLConnection connection = null;

        requestResult requestresult = new requestResult(500, "", null);
        try {
                dataStr = "https://%s/API/v%s/app/%s";
                String URLServer = String.format(dataStr, "push-api.example", "1", Utils.getAppId(context));

                TPushLog.i("requestResult - appid:" + Utils.getAppId(context));
                TPushLog.i("requestResult - json:" + JsonUtils.mapToJson(m).toString());
                strResult = Cipher.encryptStringByTimeToUrl(Utils.getApiKey(context), JsonUtils.mapToJson(m).toString());
                strResult = "data=" + strResult;

                TPushLog.i("requestResult - data:" + strResult);

                URL url1 = new URL(URLServer);
                connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url1.openConnection());

                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);

                String DateValue = Utils.getCurrentUnixTime();

                connection.setRequestProperty("Date", DateValue);

                // The body is "data=d" plus URL-safe Base64, all ASCII, so its byte count under
                // the default charset equals what PrintWriter writes and matches the fixed length.
                int iLen = strResult.getBytes().length;
                connection.setFixedLengthStreamingMode(iLen);

                PrintWriter out = new PrintWriter(connection.getOutputStream());

                out.print(strResult);
                out.close();
                // getInputStream throws for an HTTP status of 400 or above, so such replies reach
                // the caller as exceptions, not as a status code.
                String result = "";
                // parse stream
                Scanner scan = new Scanner(connection.getInputStream());

                while (scan.hasNextLine()) {
                    result = result + scan.nextLine();
                }
                scan.close();

                JSONObject responseJson = new JSONObject(result);

                requestresult.setResponse(responseJson);
                // The status is read only after the body parsed, so a non-JSON reply throws before
                // it is recorded.
                requestresult.setStatusCode(connection.getResponseCode());
                // getString throws a JSONException when the reply has no "code" field.
                requestresult.setMessage(responseJson.getString("code"));

                return requestresult;
        } catch (Exception ex) {
            throw ex;
        }

    }

    /**
     * Sends one queued request, retrying generic failures, and decides whether to store it in
     * TPushDB. It returns the server's JSON only for an "err" code, after passing it to
     * params.parseResponse. Otherwise it returns null and sets an exception on params, built from
     * the response text when nothing was thrown.
     */
    public static JSONObject SendToDb(Context context, Map<String, Object> m, parameters params)
    {

        TPushLog.i("register - Send to db enter");
        Exception exception = null;
        JSONObject Jresult = null;
        String result = "";
        requestResult res = new requestResult(500, "", null);
        TPushLog.i("register - Send to db lp");
        boolean hasChangedVersion = false;
        boolean SendGap;
        boolean retry;
        // A request that keeps failing is tried three times, then stored below.
        int tries = 0;
        do {
            SendGap = true;
            // Only the generic catches below set retry; unknown-host and network errors end the
            // loop at once with SendGap still true, so the request is stored without retrying.
            retry = false;
            try
            {
                try
                {
                    res = callServer(context, m, params.getMethod());

                    // Runs only after callServer returned; a failure in this version check also
                    // lands in the generic catch and sends the request again.
                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                    String version = pInfo.versionName;

                    // Missing stored versions read as "0", so the first call on a device counts as
                    // a version change unless a version is itself "0".
                    boolean hasChangedSdk = !TPushApi.Version().equals(Global.GetValue(context, "SdkV", "0"));

                    if (hasChangedSdk || !version.equals(Global.GetValue(context, "AppV", "0"))) {
                        Global.SetValue(context, "SdkV", TPushApi.Version());
                        Global.SetValue(context, "AppV", version);
                        hasChangedVersion = true;
                    }

                    // A 2xx status other than 200 leaves SendGap true, so the request is stored.
                    if (200 == res.getStatusCode()) {
                        if (!res.getMessage().equals("err")) {
                            if (params.getMethod().toLowerCase().equals("registertoken")) {
                                DataManager.setToken(context, m.get("token"));
                                DataManager.setEnabledNotification(context, true);
                            } else if (params.getMethod().toLowerCase().equals("unregister")) {
                                DataManager.setToken(context, "");
                                DataManager.setEnabledNotification(context, false);
                            }
                            // on success the request is only stored when the sdk or app version changed
                            SendGap = hasChangedVersion;
                        }
                        else
                        {
                            // An "err" code returns at once: nothing is stored in TPushDB and
                            // setException is not called.
                            Jresult = res.getResponse();
                            if (Jresult == null)
                            {
                                TPushLog.i("c response null");
                                  return Jresult;
                            }
                            params.parseResponse(Jresult);
                            TPushLog.i("c response - value" + Jresult);
                            return Jresult;
                        }
                    }
                }
                catch(UnknownHostException e) {
                    TPushLog.i("register - uhe" + e.getMessage());
                }
                catch(NetworkErrorException e) {
                    TPushLog.i("register - ne" + e.getMessage());
                }
                catch (Exception e) {
                    TPushLog.i("register - e" + e.getMessage());
                    exception = e;
                    retry = true;
                }catch (Throwable tro) {
                    TPushLog.i("register - tro" + tro.getMessage());
                    retry = true;
                }
            }catch (Exception e) {
                TPushLog.i("register - lp ex :" + e.getMessage());
            }
        } while (retry && ++tries < 3);

        TPushLog.i("register - Send to db " + SendGap);
        if (SendGap) {
            TPushDB db = TPushDB.with(context);
            db.insert(params.getMethod(), params.toString());
        }

        // When nothing was thrown, an exception is still made from the response text or an empty
        // string, so params gets a non-null exception on this path even after success.
        if (exception == null) {
            if (res.getResponse() != null) {
                result = res.getResponse().toString();
            }
            exception = new Exception(String.valueOf(result));
        }

        params.setException(exception);
        TPushLog.i("register - Send to db sent " + exception);

        return null;
    }

    /**
     * Queues a request for the worker, creating the worker under the queue lock when none runs, so
     * concurrent first calls start only one thread.
     */
    public static void asynchttp(Context context, parameters params)
    {
        TPushLog.i("register - enter async send");
        synchronized (queue) {
            if (tpushThread == null) {
                // The worker keeps the context of the call that created it; contexts passed to
                // later calls are not used for sending.
                tpushThread = new Thread() {
                    public void run() {
                        try {
                            while (true) {
                                if (queue.size() == 0) {
                                    Thread.sleep(1000);
                                }
                                parameters params = queue.take();
                                try {
                                    Map<String, Object> val = params.getParams(context);

                                    // Without an app id the request is taken and dropped, not
                                    // requeued.
                                    if (!DataManager.getAppId(context).equals("")) {
                                        TPushLog.i("register - Send Token params");
                                        TPushLog.i("register - Send Token params val " + val.toString());
                                        SendToDb(context, val, params);
                                        TPushLog.i("register callServer- end send to db ");
                                    }
                                } catch (Throwable ex) {
                                    TPushLog.i("register-callServer - Send Fail" + ex.getMessage());
                                    // Any throwable from one request is rethrown to end the loop;
                                    // the outer catch clears tpushThread so the next asynchttp
                                    // call starts a new worker, and items still queued wait for
                                    // it.
                                    throw new Exception(ex.getMessage());
                                }
                            }
                        } catch (Throwable t) {
                            tpushThread = null;
                            TPushLog.i("register-callServer - Send Fail" + t.getMessage());
                        }
                    }
                };
                tpushThread.start();
            }
        }
        queue.add(params);
    }

}
