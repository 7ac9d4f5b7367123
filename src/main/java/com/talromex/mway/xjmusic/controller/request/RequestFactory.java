/*
 * Turns a caller's arguments into a ready-to-send request: a body object is built, then fill
 * stamps the shared header fields onto it and returns that same object. Most methods pass a
 * constructor-built body straight to fill. The singer and song listing methods instead fill a
 * throwaway BaseRequest and copy its five header values onto a setter-built body, and
 * produceGetAdvertRequest sets its field before calling fill. The class keeps no state besides the
 * sender constant, so calls are independent, and produceGetSongLogoUrl builds a GET address rather
 * than a request object.
 */
package com.talromex.mway.xjmusic.controller.request;

import com.talromex.mway.xjmusic.controller.TaskController;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * Builds every request the tasks send. Each one gets the common fields: sender "android", its
 * command, a timestamp (yyyyMMddHHmmss), a new serial id (a UUID without dashes) and verifyData,
 * the MD5 hex of command + timestamp + serialId.
 */
public class RequestFactory {

    /**
     * Written into every request's sender field by fill; no method accepts a different sender
     * value.
     */
    private static final String SENDER = "android";

    /**
     * Only static factory methods are offered, so the constructor is private and no instance is
     * ever made.
     */
    private RequestFactory() {
    }

    /**
     * Generates the header values together, writes them onto request and returns the same object
     * so callers can return it directly. It throws NoSuchAlgorithmException when no MD5 provider
     * is available, and every produce method passes that on through its throws Exception clause.
     */
    private static <T extends BaseRequest> T fill(T request, String command)
            throws NoSuchAlgorithmException {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe;
        // Locale.US keeps the 14 digits ASCII whatever the device locale, while the time zone is
        // the device default.
        String timestamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        // UUID.toString gives 36 characters including four dashes; removing the dashes leaves 32
        // hex characters, freshly random on each call, so requests made within the same second
        // still get different serial ids.
        String serialId = UUID.randomUUID().toString().replace("-", "");
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        // The hashed text is command, then timestamp, then serial id, joined with no separator;
        // getBytes uses the platform default charset, which only matters if the command holds
        // non-ASCII characters.
        byte[] digest = md5.digest((command + timestamp + serialId).getBytes());
        // The setters run after the digest is taken, using the same locals that were hashed, so
        // the stored values always match what verifyData covers.
        request.setSender(SENDER);
        request.setCommand(command);
        request.setTimestamp(timestamp);
        request.setSerialId(serialId);
        // BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads its hex to
        // 32 digits; without the padding, a digest whose first byte is 0x0a would print as a...
        // instead of 0a..., one character short.
        request.setVerifyData(String.format("%032x", new BigInteger(1, digest)));
        return request;
    }

    /**
     * userPhone and password go into the body exactly as passed; only command, timestamp and
     * serial id feed verifyData, so the body fields are not covered by it.
     */
    public static Request produceLoginRequest(String userPhone, String password)
            throws Exception {
        return fill(new LoginRequest(userPhone, password), MPCommand.MP_COMMAND_LOGIN);
    }

    public static Request produceLogoutRequest(String sessionId) throws Exception {
        return fill(new LogoutRequest(sessionId), MPCommand.MP_COMMAND_LOGOUT);
    }

    /**
     * build() runs on every call, so one Builder can produce several requests, each carrying the
     * builder's current values and its own header.
     */
    public static Request produceRegisterRequest(RegisterRequest.Builder builder)
            throws Exception {
        return fill(builder.build(), MPCommand.MP_COMMAND_REGISTER);
    }

    public static Request produceOrderRequest(String sessionId) throws Exception {
        return fill(new OrderRequest(sessionId), MPCommand.MP_COMMAND_ORDER);
    }

    public static Request produceDestroyRequest(String sessionId) throws Exception {
        return fill(new DestroyRequest(sessionId), MPCommand.MP_COMMAND_DESTROY);
    }

    public static Request produceGetUserInfoRequest(String sessionId) throws Exception {
        return fill(new GetUserInfoRequest(sessionId), MPCommand.MP_COMMAND_GET_USER_INFO);
    }

    public static Request produceModifyUserPasswdRequest(String sessionId, String passwordBf,
            String passwordAf) throws Exception {
        return fill(new ModifyUserPasswdRequest(sessionId, passwordBf, passwordAf),
                MPCommand.MP_COMMAND_MODIFY_USER_PASSWD);
    }

    public static Request produceModifyUserInfoRequest(String sessionId, int sex, String email)
            throws Exception {
        return fill(new ModifyUserInfoRequest(sessionId, sex, email),
                MPCommand.MP_COMMAND_MODIFY_USER_INFO);
    }

    public static Request produceSetUserPasswdRequest(String userPhone, String password)
            throws Exception {
        return fill(new SetUserPasswdRequest(userPhone, password),
                MPCommand.MP_COMMAND_SET_USER_PASSWD);
    }

    public static Request produceSendValidCodeRequest(int targetType, String receiver)
            throws Exception {
        return fill(new SendValidCodeRequest(targetType, receiver),
                MPCommand.MP_COMMAND_SEND_VALIDCODE);
    }

    /**
     * This is a separate call from produceSendValidCodeRequest, so the send and validate requests
     * carry different serial ids even when the receiver is the same.
     */
    public static Request produceValidValidCodeRequest(int targetType, String receiver,
            String validCode) throws Exception {
        return fill(new ValidValidCodeRequest(targetType, receiver, validCode),
                MPCommand.MP_COMMAND_VALID_VALIDCODE);
    }

    /**
     * Fills a throwaway BaseRequest to get the header, then copies all five values onto a
     * setter-built GetSingerRequest. verifyData stays valid only because command, timestamp and
     * serialId are copied unchanged, so altering any one of them after this copy would break the
     * match.
     */
    public static Request produceGetSingerRequest(int language, String stId, int returnCount,
            int beginNo) throws Exception {
        BaseRequest common = fill(new BaseRequest(), MPCommand.MP_COMMAND_GET_SINGER);
        GetSingerRequest request = new GetSingerRequest();
        request.setSender(common.getSender());
        request.setCommand(common.getCommand());
        request.setTimestamp(common.getTimestamp());
        request.setSerialId(common.getSerialId());
        request.setVerifyData(common.getVerifyData());
        request.setLanguage(language);
        request.setStId(stId);
        request.setReturnCount(returnCount);
        request.setBeginNo(beginNo);
        return request;
    }

    /**
     * Uses the same copy pattern as produceGetSingerRequest, adding orderType; every int,
     * including returnCount and beginNo, is set unchecked, so zero or negative values reach the
     * request as given.
     */
    public static Request produceGetSingerByTypeRequest(int language, String sitId,
            int orderType, int returnCount, int beginNo) throws Exception {
        BaseRequest common = fill(new BaseRequest(), MPCommand.MP_COMMAND_GET_SINGER_BY_TYPE);
        GetSingerByTypeRequest request = new GetSingerByTypeRequest();
        request.setSender(common.getSender());
        request.setCommand(common.getCommand());
        request.setTimestamp(common.getTimestamp());
        request.setSerialId(common.getSerialId());
        request.setVerifyData(common.getVerifyData());
        request.setLanguage(language);
        request.setSitId(sitId);
        request.setOrderType(orderType);
        request.setReturnCount(returnCount);
        request.setBeginNo(beginNo);
        return request;
    }

    public static Request produceGetSingerTypeRequest(int language, String sitId)
            throws Exception {
        return fill(new GetSingerTypeRequest(language, sitId),
                MPCommand.MP_COMMAND_GET_SINGER_TYPE);
    }

    public static Request produceGetSongTypeRequest(int language, String stId) throws Exception {
        return fill(new GetSongTypeRequest(language, stId), MPCommand.MP_COMMAND_GET_SONG_TYPE);
    }

    /**
     * Uses the copy pattern again, with stId in place of sitId. A new field added to the common
     * header must also be copied in all five copying methods, or it stays unset on these requests.
     */
    public static Request produceGetSongByTypeRequest(int language, String stId, int orderType,
            int returnCount, int beginNo) throws Exception {
        BaseRequest common = fill(new BaseRequest(), MPCommand.MP_COMMAND_GET_SONG_BY_TYPE);
        GetSongByTypeRequest request = new GetSongByTypeRequest();
        request.setSender(common.getSender());
        request.setCommand(common.getCommand());
        request.setTimestamp(common.getTimestamp());
        request.setSerialId(common.getSerialId());
        request.setVerifyData(common.getVerifyData());
        request.setLanguage(language);
        request.setStId(stId);
        request.setOrderType(orderType);
        request.setReturnCount(returnCount);
        request.setBeginNo(beginNo);
        return request;
    }

    /**
     * Uses the copy pattern with singerId as the filter; the throwaway BaseRequest is discarded
     * once its values have been read.
     */
    public static Request produceGetSongBySingerRequest(int language, String singerId,
            int orderType, int returnCount, int beginNo) throws Exception {
        BaseRequest common = fill(new BaseRequest(), MPCommand.MP_COMMAND_GET_SONG_BY_SINGER);
        GetSongBySingerRequest request = new GetSongBySingerRequest();
        request.setSender(common.getSender());
        request.setCommand(common.getCommand());
        request.setTimestamp(common.getTimestamp());
        request.setSerialId(common.getSerialId());
        request.setVerifyData(common.getVerifyData());
        request.setLanguage(language);
        request.setSingerId(singerId);
        request.setOrderType(orderType);
        request.setReturnCount(returnCount);
        request.setBeginNo(beginNo);
        return request;
    }

    public static Request produceGetTopSongListRequest(int language) throws Exception {
        return fill(new GetTopSongListRequest(language), MPCommand.MP_COMMAND_GET_TOPSONGLIST);
    }

    /**
     * Uses the copy pattern without orderType; tslistId selects the list, and returnCount and
     * beginNo pass through as given.
     */
    public static Request produceGetSongByTopSongListRequest(int language, String tslistId,
            int returnCount, int beginNo) throws Exception {
        BaseRequest common = fill(new BaseRequest(),
                MPCommand.MP_COMMAND_GET_SONG_BY_TOPSONGLIST);
        GetSongByTopSongListRequest request = new GetSongByTopSongListRequest();
        request.setSender(common.getSender());
        request.setCommand(common.getCommand());
        request.setTimestamp(common.getTimestamp());
        request.setSerialId(common.getSerialId());
        request.setVerifyData(common.getVerifyData());
        request.setLanguage(language);
        request.setTslistId(tslistId);
        request.setReturnCount(returnCount);
        request.setBeginNo(beginNo);
        return request;
    }

    public static Request produceGetUserSongListRequest(String sessionId, int language)
            throws Exception {
        return fill(new GetUserSongListRequest(sessionId, language),
                MPCommand.MP_COMMAND_GET_USERSONGLIST);
    }

    public static Request produceGetSongByUserSongListRequest(String sessionId, int language,
            String uslistId) throws Exception {
        return fill(new GetSongByUserSongListRequest(sessionId, language, uslistId),
                MPCommand.MP_COMMAND_GET_SONG_BY_USERSONGLIST);
    }

    public static Request produceGetUserFavoriteSongRequest(String sessionId, int language)
            throws Exception {
        return fill(new GetUserFavoriteSongRequest(sessionId, language),
                MPCommand.MP_COMMAND_GET_USER_FAVORITE_SONG);
    }

    /**
     * operateType is passed on unchecked; OprUserFavoriteSongRequest recognises only 1 and 2, so
     * any other number makes both of its checks false.
     */
    public static Request produceOprUserFavoriteSongRequest(String sessionId, String songId,
            int operateType) throws Exception {
        return fill(new OprUserFavoriteSongRequest(sessionId, songId, operateType),
                MPCommand.MP_COMMAND_OPR_USER_FAVORITE_SONG);
    }

    /**
     * wishId and sendTiming are stored as given, null included; nothing here checks their format.
     */
    public static Request produceSendSongRequest(String sessionId, String receivePhone,
            String songId, String wishId, String sendTiming) throws Exception {
        return fill(new SendSongRequest(sessionId, receivePhone, songId, wishId, sendTiming),
                MPCommand.MP_COMMAND_SEND_SONG);
    }

    public static Request produceGiveSongRequest(String sessionId, String receivePhone,
            String songId) throws Exception {
        return fill(new GiveSongRequest(sessionId, receivePhone, songId),
                MPCommand.MP_COMMAND_GIVE_SONG);
    }

    public static Request produceGiveRingRequest(String sessionId, String receivePhone,
            String ringId) throws Exception {
        return fill(new GiveRingRequest(sessionId, receivePhone, ringId),
                MPCommand.MP_COMMAND_GIVE_RING);
    }

    public static Request produceDownloadSongRequest(String sessionId, String songId)
            throws Exception {
        return fill(new DownloadSongRequest(sessionId, songId),
                MPCommand.MP_COMMAND_DOWNLOAD_SONG);
    }

    public static Request produceDownloadRingRequest(String sessionId, String ringId)
            throws Exception {
        return fill(new DownloadRingRequest(sessionId, ringId),
                MPCommand.MP_COMMAND_DOWNLOAD_RING);
    }

    public static Request produceSetRingRequest(String sessionId, String ringId,
            int setRingType) throws Exception {
        return fill(new SetRingRequest(sessionId, ringId, setRingType),
                MPCommand.MP_COMMAND_SET_RING);
    }

    /**
     * All seven arguments reach SearchRequest in constructor order. Swapping two int arguments
     * still compiles, so call sites must keep mode, scope, orderType, returnCount and beginNo in
     * exactly this order.
     */
    public static Request produceSearchRequest(int language, String key, int mode, int scope,
            int orderType, int returnCount, int beginNo) throws Exception {
        return fill(new SearchRequest(language, key, mode, scope, orderType, returnCount,
                beginNo), MPCommand.MP_COMMAND_SEARCH);
    }

    public static Request produceAddCommentRequest(String sessionId, String commentContent)
            throws Exception {
        return fill(new AddCommentRequest(sessionId, commentContent),
                MPCommand.MP_COMMAND_ADD_COMMENT);
    }

    public static Request produceGetCommentRequest(String sessionId) throws Exception {
        return fill(new GetCommentRequest(sessionId), MPCommand.MP_COMMAND_GET_COMMENT);
    }

    public static Request produceListenSongRecordPostRequest(String sessionId, String record)
            throws Exception {
        return fill(new ListenSongRecordPostRequest(sessionId, record),
                MPCommand.MP_COMMAND_LISTEN_SONG_RECORD_POST);
    }

    public static Request produceSongShareSongRequest(String songId) throws Exception {
        return fill(new SongShareSongRequest(songId), MPCommand.MP_COMMAND_SONG_SHARE_SONG);
    }

    /**
     * The body is built with its no-argument constructor and a setter, then passed to fill; fill
     * touches only header fields, so the language value survives.
     */
    public static Request produceGetAdvertRequest(int language) throws Exception {
        GetAdvertRequest request = new GetAdvertRequest();
        request.setLanguage(language);
        return fill(request, MPCommand.MP_COMMAND_GET_ADVERT);
    }

    public static Request produceGetAllLanInfoRequest(String songId) throws Exception {
        return fill(new GetAllLanInfoRequest(songId), MPCommand.MP_COMMAND_GET_ALL_LANINFO);
    }

    public static Request produceGetWishTypeRequest(String sessionId, int language, String wtId)
            throws Exception {
        return fill(new GetWishTypeRequest(sessionId, language, wtId),
                MPCommand.MP_COMMAND_GET_WISH_TYPE);
    }

    public static Request produceGetWishByTypeRequest(String sessionId, int language,
            String wtId) throws Exception {
        return fill(new GetWishByTypeRequest(sessionId, language, wtId),
                MPCommand.MP_COMMAND_GET_WISH_BY_TYPE);
    }

    /**
     * isRing is sent as the request's isRing field.
     */
    public static Request produceListenSongRequest(String songId, boolean isRing)
            throws Exception {
        return fill(new ListenSongRequest(songId, isRing), MPCommand.MP_COMMAND_LISTEN_SONG);
    }

    public static Request produceListenSongLrcRequest(String sessionId, int language,
            String songId) throws Exception {
        return fill(new ListenSongLrcRequest(sessionId, language, songId),
                MPCommand.MP_COMMAND_LISTEN_SONG_LRC);
    }

    /**
     * GET address of an image: type 1 is an advert picture (id = adId), 2 a singer logo
     * (id = singerId).
     */
    public static String produceGetSongLogoUrl(String sessionId, int type, String id)
            throws UnsupportedEncodingException {
        // Builds the address by plain concatenation, URL-encoding id as UTF-8: for type 2, id a b
        // and a null sessionId, the tail reads &type=2&id=a+b&sessionId= with an empty value. A
        // null id makes URLEncoder.encode throw NullPointerException, and no header fields or
        // verifyData are added to the address.
        return TaskController.SERVER_ADDRESS + "?command=" + MPCommand.MP_COMMAND_GET_IMG
                + "&type=" + type + "&id=" + URLEncoder.encode(id, "UTF-8") + "&sessionId="
                + (sessionId == null ? "" : sessionId);
    }
}
