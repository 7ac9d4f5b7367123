/*
 * Gathers command-name strings as static constants whose text equals the constant's own name, so a
 * value can be matched against command text by plain string equality. Being static final String
 * literals, they are compile-time constants that javac inlines into any class that reads them.
 * Changing a value therefore requires recompiling those readers, or they keep the old text. The
 * class and its fields are package-private, so only code in this package can reach them.
 */
package com.talromex.mway.xjmusic.controller.request;

/**
 * Declared final with only static members. Its implicit default constructor takes the class's
 * package access, so nothing outside the package can create an instance or subclass it.
 */
final class MPCommand {

    /** 用户登录命令 */
    final static String MP_COMMAND_LOGIN                      = "MP_COMMAND_LOGIN";
    /** 获取用户信息命令 */
    final static String MP_COMMAND_GET_USER_INFO              = "MP_COMMAND_GET_USER_INFO";
    /** 修改用户密码命令 */
    final static String MP_COMMAND_SET_USER_PASSWD            = "MP_COMMAND_SET_USER_PASSWD";

    /** 用户退出命令 */
    final static String MP_COMMAND_LOGOUT                 = "MP_COMMAND_LOGOUT";
    /** 修改密码命令 */
    final static String MP_COMMAND_MODIFY_USER_PASSWD         = "MP_COMMAND_MODIFY_USER_PASSWD";

    /** 修改用户信息 命令 */
    final static String MP_COMMAND_MODIFY_USER_INFO           = "MP_COMMAND_MODIFY_USER_INFO";

    /** 获取广告命令 */
    final static String MP_COMMAND_GET_ADVERT                 = "MP_COMMAND_GET_ADVERT";

    /** 获取歌曲语种分类命令 */
    final static String MP_COMMAND_GET_ALL_LANINFO            = "MP_COMMAND_GET_ALL_LANINFO";

    /** 获取歌曲分类命令 */
    final static String MP_COMMAND_GET_SONG_TYPE              = "MP_COMMAND_GET_SONG_TYPE";
    /** 按分类获取歌曲命令 */
    final static String MP_COMMAND_GET_SONG_BY_TYPE           = "MP_COMMAND_GET_SONG_BY_TYPE";

    /** 获取歌手分类命令 */
    final static String MP_COMMAND_GET_SINGER_TYPE            = "MP_COMMAND_GET_SINGER_TYPE";
    /** 按类型获取歌手命令 */
    final static String MP_COMMAND_GET_SINGER_BY_TYPE         = "MP_COMMAND_GET_SINGER_BY_TYPE";

    /**
     * Search command. Like every other constant here, its string matches the constant name letter
     * for letter, so the constant name is the text in use.
     */
    final static String MP_COMMAND_SEARCH                    = "MP_COMMAND_SEARCH";

    /** 获取榜单命令 */
    final static String MP_COMMAND_GET_TOPSONGLIST            = "MP_COMMAND_GET_TOPSONGLIST";
    /** 按榜单获取歌曲命令 */
    final static String MP_COMMAND_GET_SONG_BY_TOPSONGLIST    = "MP_COMMAND_GET_SONG_BY_TOPSONGLIST";

    /** 获取歌手信息命令 */
    final static String MP_COMMAND_GET_SINGER                 = "MP_COMMAND_GET_SINGER";
    /** 按歌手获取歌曲命令 */
    final static String MP_COMMAND_GET_SONG_BY_SINGER         = "MP_COMMAND_GET_SONG_BY_SINGER";

    /** 听歌命令 */
    final static String MP_COMMAND_LISTEN_SONG                = "MP_COMMAND_LISTEN_SONG";
    /** 听歌记录 上报命令 */
    final static String MP_COMMAND_LISTEN_SONG_RECORD_POST    = "MP_COMMAND_LISTEN_SONG_RECORD_POST";

    /** 发送命令 */
    final static String MP_COMMAND_SEND_SONG     = "MP_COMMAND_SEND_SONG";
    /** 赠送命令 */
    final static String MP_COMMAND_GIVE_SONG     = "MP_COMMAND_GIVE_SONG";
    /** 点播命令 */
    final static String MP_COMMAND_ORDER         = "MP_COMMAND_ORDER";
    /** 下载命令 */
    final static String MP_COMMAND_DOWNLOAD_SONG = "MP_COMMAND_DOWNLOAD_SONG";
    /** 歌曲分享命令 */
    final static  String  MP_COMMAND_SONG_SHARE_SONG     = "MP_COMMAND_SONG_SHARE_SONG";

    /**
     * Song-file download command, kept apart from MP_COMMAND_DOWNLOAD_SONG. The two strings
     * differ, so they never compare equal and name distinct commands.
     */
    final static  String  MP_COMMAND_DOWNLOAD_SONG_FILE     = "MP_COMMAND_DOWNLOAD_SONG_FILE";

    /** 获取图片命令 */
    final static  String  MP_COMMAND_GET_IMG      = "MP_COMMAND_GET_IMG";

    /** 获取用户歌单命令 */
    final static  String  MP_COMMAND_GET_USERSONGLIST    = "MP_COMMAND_GET_USERSONGLIST";
    /** 按用户歌单获取歌曲命令 */
    final static  String  MP_COMMAND_GET_SONG_BY_USERSONGLIST  = "MP_COMMAND_GET_SONG_BY_USERSONGLIST";

    /** 赠送铃音命令 */
    final static  String  MP_COMMAND_GIVE_RING   = "MP_COMMAND_GIVE_RING";
    /** 设置铃音命令 */
    final static  String  MP_COMMAND_SET_RING    = "MP_COMMAND_SET_RING";
    /** 下载铃音命令 */
    final static  String  MP_COMMAND_DOWNLOAD_RING = "MP_COMMAND_DOWNLOAD_RING";

    /** MP 注销命令 */
    final static  String  MP_COMMAND_DESTROY       = "MP_COMMAND_DESTROY";

    /** 用户注册命令 */
    final static  String  MP_COMMAND_REGISTER      = "MP_COMMAND_REGISTER";
    /** 发送验证码命令 */
    final static  String  MP_COMMAND_SEND_VALIDCODE= "MP_COMMAND_SEND_VALIDCODE";
    /** 验证验证码命令 */
    final static  String  MP_COMMAND_VALID_VALIDCODE  = "MP_COMMAND_VALID_VALIDCODE";

    /** 添加点评命令 */
    final static  String  MP_COMMAND_ADD_COMMENT   = "MP_COMMAND_ADD_COMMENT";

    /** 获取点评命令 */
    final static  String  MP_COMMAND_GET_COMMENT   = "MP_COMMAND_GET_COMMENT";
    /** 歌曲收藏功能: 收藏 取消收藏 */
    final static  String  MP_COMMAND_OPR_USER_FAVORITE_SONG = "MP_COMMAND_OPR_USER_FAVORITE_SONG";
    /** 歌曲收藏功能: 获取收藏歌曲列表 */
    final static  String  MP_COMMAND_GET_USER_FAVORITE_SONG = "MP_COMMAND_GET_USER_FAVORITE_SONG";

    /** 点歌台: 获取点歌台分类 */
    final static  String MP_COMMAND_GET_WISH_TYPE  = "MP_COMMAND_GET_WISH_TYPE";
    /** 点歌台: 按分类获取点歌台歌曲 */
    final static  String MP_COMMAND_GET_WISH_BY_TYPE= "MP_COMMAND_GET_WISH_BY_TYPE";

    /**
     * Listen-song variant with its own string, distinct from MP_COMMAND_LISTEN_SONG. The two texts
     * never compare equal, so each must be matched on its own.
     */
    final static  String MP_COMMAND_LISTEN_SONG_LRC = "MP_COMMAND_LISTEN_SONG_LRC";
}
