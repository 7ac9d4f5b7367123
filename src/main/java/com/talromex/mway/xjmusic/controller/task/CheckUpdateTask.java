/*
 * Asks the update server, by HTTP GET at a fixed address, about the current app build and
 * broadcasts the answer on ACTION_CHECK_UPDATE. The reply is XML, not JSON. onExecuted runs it
 * through XMLUtils.parseSimpleXML, whose SAX handler turns each element name and its text into a
 * map entry, and then copies those entries into a CheckUpdateResponse. The other hooks only send
 * event broadcasts and move taskState, and cancel reaches the HTTPGetTaskExecutor only after
 * execute has created it.
 */
package com.talromex.mway.xjmusic.controller.task;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.talromex.mway.xjmusic.config.ServerConfig;
import com.talromex.mway.xjmusic.controller.TaskController;
import com.talromex.mway.xjmusic.controller.request.Request;
import com.talromex.mway.xjmusic.controller.response.CheckUpdateResponse;
import com.talromex.mway.xjmusic.controller.task.executor.HTTPGetTaskExecutor;
import com.talromex.mway.xjmusic.controller.task.executor.TaskExecutor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CheckUpdateTask extends HTTPGetTask {

    /**
     * Built once when the class is initialised, so the host is read from ServerConfig at that time
     * and later changes to it are not seen here.
     */
    private static final String CHECK_UPDATE_URL = "http://" + ServerConfig.getServerHost()
            + "/AppMgr/app/reqXml.do?id=YOUR_APP_ID";
    private static final long serialVersionUID = 1L;
    private TaskExecutor executor;
    /**
     * Starts as READY from this initializer, so the empty constructor needs no body to set it.
     */
    private int taskState = TASK_STATUS_READY;

    @Override
    public String getUrl() {
        return CHECK_UPDATE_URL;
    }

    public CheckUpdateTask() throws Exception {
    }

    @Override
    public void onBegin(Context context) {
        taskState = TASK_STATUS_RUNNING;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_CHECK_UPDATE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_BEGIN);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void execute(Context context) {
        executor = new HTTPGetTaskExecutor(this);
        executor.execute(context);
    }

    @Override
    public void onProgress(Context context, long progress, long total) {
    }

    @Override
    public void onExecuted(Context context, String responseBody) {
        HashMap<String, String> resultMap = XMLUtils.parseSimpleXML(responseBody);
        CheckUpdateResponse response = new CheckUpdateResponse();
        // A missing element leaves its field null. Because a failed parse returns an empty map, an
        // unreadable reply still yields a response whose text fields are all null.
        response.setRespCode(resultMap.get("respCode"));
        response.setRespMessage(resultMap.get("respMessage"));
        response.setDescription(resultMap.get("description"));
        response.setDownloadUrl(resultMap.get("downloadUrl"));
        response.setFileName(resultMap.get("fileName"));
        String fileSize = resultMap.get("fileSize");
        // An absent fileSize becomes 0, and text such as "2048" becomes 2048L. Text that
        // Long.valueOf cannot read throws out of this method.
        response.setFileSize(fileSize == null ? 0 : Long.valueOf(fileSize));
        response.setFileVersion(resultMap.get("fileVersion"));
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_CHECK_UPDATE");
        // The event is SUCCEED whatever respCode holds, so receivers have to inspect the
        // response's code themselves.
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_SUCCEED);
        intent.putExtra("EXTRA_RESPONSE", response);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onError(Context context, int errorCode) {
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_CHECK_UPDATE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_ERROR);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public void onEnd(Context context) {
        taskState = TASK_STATUS_END;
        Intent intent = new Intent("com.talromex.mway.xjmusic.ACTION_CHECK_UPDATE");
        intent.putExtra("EXTRA_EVENT", TaskController.EVENT_TASK_END);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
        lbm.sendBroadcast(intent);
    }

    @Override
    public int getTaskState() {
        return taskState;
    }

    @Override
    public void cancel() {
        taskState = TASK_STATUS_CANCELED;
        if (executor != null) {
            executor.cancel();
        }
    }

    @Override
    public Request getRequest() {
        // No Request object is built for this task; its target is the constant from getUrl, so
        // this method and getSerialId return null.
        return null;
    }

    @Override
    public String getSerialId() {
        return null;
    }

    /* default */static class XMLParseHandler extends DefaultHandler {

        /**
         * Holds the text gathered since the last start tag, and endElement reports whatever it
         * holds. So <r><a>1</a><b>2</b></r> gives a→"1" and b→"2", while r also gets "2", because
         * only the start tag of b cleared it. Only leaf elements therefore give meaningful values.
         * It is created in startDocument, which SAX calls before any characters arrive.
         */
        private StringBuffer accumulator;
        private ParseCallback callback;

        public interface ParseCallback {
            public void onParse(String key, String value);
        }

        public XMLParseHandler(ParseCallback callback) {
            this.callback = callback;
        }

        // External entities are never loaded.
        @Override
        public InputSource resolveEntity(String publicId, String systemId) {
            return new InputSource(new StringReader(""));
        }

        @Override
        public void characters(char[] ch, int start, int length) {
            // SAX may deliver one element's text in several pieces, so each piece is appended
            // rather than assigned.
            accumulator.append(ch, start, length);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            callback.onParse(qName, accumulator.toString());
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
            accumulator = new StringBuffer();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            accumulator.setLength(0);
        }

    }

    static class XMLUtils {

        /**
         * The string is turned into bytes with the platform default charset. A null xml throws
         * from getBytes before the try block, so that exception is not caught here.
         */
        public static HashMap<String, String> parseSimpleXML(String xml) {
            final HashMap<String, String> resultMap = new HashMap<String, String>();
            XMLParseHandler.ParseCallback callback = new XMLParseHandler.ParseCallback() {
                @Override
                public void onParse(String key, String value) {
                    // HashMap keeps the last value for a repeated element name, so
                    // <a>1</a><a>2</a> yields a→"2".
                    resultMap.put(key, value);
                }
            };
            DefaultHandler handler = new XMLParseHandler(callback);
            InputStream is = new ByteArrayInputStream(xml.getBytes());
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                SAXParser parser = factory.newSAXParser();
                parser.parse(is, handler);
            } catch (Exception e) {
                e.printStackTrace();
                // a reply that is not the update XML answers nothing, not the part read so far
                resultMap.clear();
            }
            return resultMap;
        }

    }

}
