/*
 * Keeps every user-facing message of the app in public static fields and fills them all at once
 * from one of five per-language setter methods. The chosen language code is stored in a small text
 * file in the app's internal files directory, which read and write access. getPhoneLanguage picks
 * a code from the device locale the first time and saves it. setLanguageText reads the saved code
 * and calls the matching setter. Until setLanguageText or a setter has run, every message field is
 * null, so one of them must be called before any text is shown.
 */
package com.ixnevio.gamecenter;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Used only through static members; the message fields are global mutable state, so a later setter
 * call replaces the text every caller sees.
 */
public class LanguageConfig {
    //	权限提示
    public static String permissionText;
    /**
     * Shown when the user refuses a permission; each setter gives it a language-specific sentence.
     */
    public static String permissionEndWithFailed;
    public static String permissionRefusedToast;
    public static String permissionDeny;
    //语音录制
    public static String noMicPermission;
    /**
     * Recording messages, filled by each setter along with the rest.
     */
    public static String voiceTimeTooShort;
    public static String uploadVoiceFailed;

    public static final String LAN_KEY = "current_lan";
    /**
     * The language codes are the exact strings written to and read from the file, and they are
     * compared with TextUtils.equals, so case matters: the Thai code must be stored exactly as
     * "Th_th" to select the Thai texts.
     */
    public static final String TW_LAN = "zh_tw";    //繁体
    public static final String SG_LAN = "zh_sg";    //简体
    public static final String KO_LAN = "ko_kr";    //韩文
    public static final String EN_LAN = "en_us";    //英文
    public static final String TH_LAN = "Th_th";    //泰文

    /**
     * Not final: getPhoneLanguage may replace it with a code matched from the device locale, and
     * setLanguageText then uses the replaced value when the file is empty or missing.
     */
    private static String DEFAULT_LAN = TW_LAN;
    /**
     * Overwritten by both setLanguageText and getPhoneLanguage with whatever read returns, so it
     * can briefly hold null before those methods fall back to DEFAULT_LAN.
     */
    public static String CURRENT_VALUE = DEFAULT_LAN;

    //语言
    public static String serverlistLoading;
    public static String netError;
    public static String toast;
    public static String repeat;    //重试
    public static String cancel;   //取消
    public static String sure;//确认

    public static String userLoading;    //用户
    public static String dyUpdate;    //动态更新
    public static String resFailed;    //资源更新失败
    public static String noListsetting;//清单文件

    public static String upZip;//解压
    public static String upZipFailed;//解压失败

    public static String login;        //登录中
    public static String findnewVersion;//发现新版本
    public static String update;    //更新
    public static String exit;        //退出
    public static String updating;    //更新中
    public static String dlFailed;    //下载失败
    public static String handDown;    //手动更新

    public static String checking;
    public static String checkList;

    public static String resnotComplete;    //资源更新未完成：

    public static String initLoading;

    public static String noproductInfo;    //没有产品信息

    public static String generate_order;    //生成订单号
    public static String goods_not_have_list;

    // 支付提示
    public static String dena_lcx_pay_301;
    public static String dena_lcx_pay_302;
    public static String dena_lcx_pay_303;
    public static String dena_lcx_pay_304;
    public static String dena_lcx_pay_305;
    public static String dena_lcx_pay_306;
    public static String dena_lcx_totp;
    public static String init_failed;

    //加载语言
    public static void setLanguageText(Context ctx) {
        // read returns null when the file or its directory is missing or reading fails, which
        // sends control to the first-launch branch below.
        CURRENT_VALUE = read(ctx);//先从本地文件中读
        // 第一次启动
        if (TextUtils.isEmpty(CURRENT_VALUE)) {
            System.out.println("第一次启动...");
            // Uses whatever DEFAULT_LAN holds right now: traditional Chinese, unless
            // getPhoneLanguage has already chosen another code in this process.
            CURRENT_VALUE = DEFAULT_LAN;
        }

        // Selects exactly one setter; because every setter assigns the full set of fields, calling
        // this again after the stored code changes fully switches the language.
        if (TextUtils.equals(CURRENT_VALUE, TW_LAN)) {
            fanti();
        } else if (TextUtils.equals(CURRENT_VALUE, SG_LAN)) {
            jianti();
        } else if (TextUtils.equals(CURRENT_VALUE, KO_LAN)) {
            hanwen();
        } else if (TextUtils.equals(CURRENT_VALUE, EN_LAN)) {
            English();
        } else if (TextUtils.equals(CURRENT_VALUE, TH_LAN)) {
            TaiWen();
        } else {
            // 默认繁体
            fanti();
        }
    }

    /**
     * 获取默认语言
     */
    public static String getPhoneLanguage(Context context) {
        // A code already saved by an earlier run wins over the device locale, so changing the
        // phone's language later has no effect once the file exists.
        CURRENT_VALUE = read(context);//先从本地文件中读
        // 第一次启动
        if (TextUtils.isEmpty(CURRENT_VALUE)) {
            System.out.println("第一次设置...");
        } else {
            System.out.println("不是第一次设置...");
            return CURRENT_VALUE;
        }

        String language;
        Locale locale;
        // From Android N on, the first entry of the user's preferred locale list is used; older
        // versions only have the single default locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }

        // Builds a key like the toString of a Locale with language and country, for example
        // "zh_CN" on a mainland Chinese device or "en_GB" on a British one.
        language = locale.getLanguage() + "_" + locale.getCountry();
        // Locale constants give "zh_CN", "zh_TW", "ko_KR", "en_GB" and "en_US". For example,
        // "en_GB" matches the UK branch and maps to "en_us". A device set to "ja_JP", or one with
        // an empty country giving "th_", matches nothing and keeps the current DEFAULT_LAN.
        if (TextUtils.equals(language, Locale.SIMPLIFIED_CHINESE.toString())) {
            DEFAULT_LAN = SG_LAN;
        } else if (TextUtils.equals(language, Locale.TAIWAN.toString())) {
            DEFAULT_LAN = TW_LAN;
        } else if (TextUtils.equals(language, Locale.KOREA.toString())) {
            DEFAULT_LAN = KO_LAN;
        } else if (TextUtils.equals(language, Locale.UK.toString())) {
            DEFAULT_LAN = EN_LAN;
        } else if (TextUtils.equals(language, Locale.US.toString())) {
            DEFAULT_LAN = EN_LAN;
        } else if (TextUtils.equals(language, "th_TH")) {
            DEFAULT_LAN = TH_LAN;
        }
        System.out.println("language:" + language);

        // Saving the chosen code makes the next call return early from the file branch above and
        // gives setLanguageText a value to use.
        CURRENT_VALUE = DEFAULT_LAN;
        write(context, CURRENT_VALUE);
        return DEFAULT_LAN;
    }

    /**
     * 往本地文件写入语言
     */
    public static boolean write(Context ctx, String msg) {
        boolean written = false;
        try {
            // Same fixed path as read, so the two methods always meet on one file.
            String path = ctx.getFilesDir().getAbsolutePath() + File.separator + "language.txt";
            File file = new File(path);

            // The files directory normally exists already; mkdirs only matters if it does not, and
            // its result is not checked because the stream below fails anyway if creation did not
            // succeed.
            if (!file.getParentFile().exists()) {
                // 判断文件描述对象目录是否存在
                file.getParentFile().mkdirs();
            }

            if (!file.exists()) {
                file.createNewFile();
            }

            // Opening the stream without append truncates the file, so it only ever holds the most
            // recent code, for example "ko_kr".
            FileOutputStream out = new FileOutputStream(file);
            // getBytes uses the platform default charset; all language codes are ASCII, so the
            // bytes match what read decodes.
            out.write(msg.getBytes());
            out.flush();
            out.close();
            written = true;
        } catch (Exception e) {
            System.out.println("写入语言文件异常：" + e.toString());
            return false;
        }
        System.out.println("写入语言文件成功...");
        return written;
    }

    /**
     * 从本地文件读取语言
     */
    public static String read(Context ctx) {
        String msg = null;
        FileInputStream in = null;
        ByteArrayOutputStream arrayOut = null;

        try {
            String path = ctx.getFilesDir().getAbsolutePath() + File.separator + "language.txt";
            File file = new File(path);

            // Checking the directory first avoids opening a stream on a path that cannot exist;
            // the caller treats null as first launch.
            if (!file.getParentFile().exists()) {
                // 判断文件描述对象目录是否存在
                return null;
            }

            if (!file.exists()) {
                //文件不存在
                return null;
            }

            in = new FileInputStream(file);
            arrayOut = new ByteArrayOutputStream();

            // Copies the file in 1024-byte chunks until read reports -1 at end of stream; a code
            // of a few bytes finishes in one pass.
            byte[] bt = new byte[1024];
            int len;

            while ((len = in.read(bt)) != -1) {
                arrayOut.write(bt, 0, len);
            }

            arrayOut.flush();
            // Decoded with the default charset and not trimmed, so any whitespace in the file
            // becomes part of the code and stops it matching the constants in setLanguageText.
            msg = arrayOut.toString();

            System.out.println("读取到的语言为： msg:" + msg);
        } catch (Exception e) {
            System.out.println("读取语言文件异常：" + e.toString());
        } finally {
            // Both streams are closed whether reading succeeded or threw; close errors are
            // swallowed so they cannot replace the value being returned.
            try {
                if (arrayOut != null) {
                    arrayOut.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
                // 关闭失败时忽略
            }
        }
        return msg;
    }

    /**
     * Simplified Chinese texts, chosen for the "zh_sg" code or a "zh_CN" device.
     */
    public static void jianti() {
        permissionDeny = "若不同意本遊戲獲取此權限，將導致本遊戲部份功能無法正常運行。";
        permissionEndWithFailed = "您拒绝了授权，启动失败";
        permissionRefusedToast = "为确保游戏资料完整及可以正常登入游戏，请授予「读写外部存储装置」的权限，系统将不会执行游戏档案存取以及登入游戏以外的行为";
        // Two literals are joined into one sentence; the result is a single string with no
        // formatting placeholders.
        permissionText = "为了正常使用游戏中的「语音」功能" + ",您需要提供「录音」权限";

        serverlistLoading = "载入服务器列表...";
        netError = "网络连接错误，请连接网络后继续";
        toast = "提示";
        repeat = "重试";
        cancel = "取消";
        sure = "确认";

        userLoading = "加载用户信息...";
        dyUpdate = "载入动态更新...";
        resFailed = "资源更新未完成，请重试,如果依然无法更新，请换个网络环境再试";
        upZip = "游戏资源解压中，即将进入游戏...";
        upZipFailed = "资源解压失败,请重新启动游戏并下载";

        login = "正在登入...";
        findnewVersion = "发现新版本:";
        update = "更新";
        exit = "退出";
        updating = "正在更新";
        dlFailed = "下载新版本失败";
        handDown = "手动更新";

        checking = "正在检查更新...";
        checkList = "正在檢查更新列表...";

        resnotComplete = "资源下载未完成成，无法进入游戏，请更换网络后再试";

        initLoading = "第一次启动初始化资源中(不消耗流量)...";

        // 该安装包没有list.settings
        noListsetting = "该安装包没有list.settings，亲重新出包";
        noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";

        noMicPermission = "麦克风权限未开启";
        voiceTimeTooShort = "语音时间过短";
        uploadVoiceFailed = "网络异常，保存语音失败";

        // The payment messages are keyed by numbered codes 301 to 306; each setter fills the same
        // six fields so callers can look them up the same way in every language.
        dena_lcx_pay_301 = "连接平台商店失败，请重启设备或切换网络后再重新购买";
        dena_lcx_pay_302 = "订单正在处理中，请稍候";
        dena_lcx_pay_303 = "交易已在队列中，请稍候";
        dena_lcx_pay_304 = "交易功能关闭，如有疑问，请联系客服";
        dena_lcx_pay_305 = "支付金额达到上限，如有疑问，请联系客服";
        dena_lcx_pay_306 = "订单异常，请联系客服人员";

        dena_lcx_totp = "设备时间异常，请到“日期和时间”设置中选择 使用网络提供的时间”后再重试！";

        init_failed = "发生错误，请检查当前网络环境或切换网络后再试";
        generate_order = "生成订单号...";
        goods_not_have_list = "没有商品列表信息,请先获取商品列表";
    }

    /**
     * Traditional Chinese texts; also the fallback for a missing file or an unknown stored code.
     */
    public static void fanti() {
        permissionDeny = "若不同意本遊戲獲取此權限，將導致本遊戲部份功能無法正常運行。";
        // Points the user to the system settings path for turning the permission back on after
        // refusal.
        permissionEndWithFailed = "本遊戲部份功能將受到影響而無法正常運行，後續若要再次授權，請至「設定」→「應用程式資訊」→「聖鬪士星矢：銀河之魂」→「權限」開啓";
        permissionRefusedToast = "為確保遊戲資料完整及可以正常進入遊戲，請授予「讀寫外部存儲裝置」的權限，系統將不會執行遊戲檔案存儲以及登入遊戲以外的行為";
        permissionText = "為了正常使用遊戲中的「語音」功能" + ",您需要提供「錄音」權限";

        serverlistLoading = "載入伺務器列表...";
        netError = "網路連接錯誤，請連接網路後繼續？";
        toast = "提示";
        repeat = "重試";
        cancel = "取消";
        sure = "確認";

        userLoading = "加載用戶信息...";
        dyUpdate = "載入動態更新...";
        resFailed = "歡迎進入聖鬪士星矢，若無法登入服務器，請換網絡重試，謝謝";
        upZip = "遊戲資源解壓縮中，即將進入遊戲...";
        upZipFailed = "資源解壓失敗,請重新啟動遊戲并下載";

        login = "正在登入...";
        findnewVersion = "發現新版本:";
        update = "更新";
        exit = "退出";
        updating = "正在更新";
        dlFailed = "下載新版本失敗";
        handDown = "手動更新";

        checking = "正在檢查更新...";
        checkList = "正在檢查更新列表...";

        resnotComplete = "歡迎進入聖鬪士星矢，若無法登入服務器，請換網絡重試，謝謝";

        initLoading = "第一次啓動初始化資源中(不消耗流量)...";

        // 该安装包没有list.settings
        noListsetting = "該安裝包沒有list.settings，請重新產出安裝包";
        noproductInfo = "沒有平台商品列表信息，請重新登入，獲取商品列表";

        noMicPermission = "麥克風權限未開啟";
        voiceTimeTooShort = "語音時間太短";
        uploadVoiceFailed = "網絡異常，保存語音失敗";

        dena_lcx_pay_301 = "連接平台商店失敗，請重啟設備或切換網路後再重新購買";
        dena_lcx_pay_302 = "訂單正在處理中，請稍候";
        dena_lcx_pay_303 = "交易已在隊列中，請稍候";
        dena_lcx_pay_304 = "交易功能關閉，如有疑問，請聯繫客服";
        dena_lcx_pay_305 = "支付金額達到上限，如有疑問，請聯繫客服";
        dena_lcx_pay_306 = "訂單異常，請聯繫客服人員";

        dena_lcx_totp = "設備時間異常，請到“日期和時間”設置中選擇 “使用網絡提供的時間”後再重試！";

        init_failed = "發生錯誤，請檢查當前網路環境或切換網路後再試";
        generate_order = "生成訂單號...";
        goods_not_have_list = "Google商品列表缺少此商品，請聯繫客服人員";
    }

    /**
     * Korean texts for the "ko_kr" code; like the other setters it assigns every message field.
     */
    public static void hanwen() {
        permissionDeny = "若不同意本遊戲獲取此權限，將導致本遊戲部份功能無法正常運行。";
        permissionEndWithFailed = "권한을 부여함에 거부하셔서 실패했습니다";
        permissionRefusedToast = "게임 데이터가 안정적으로 저장하고 정상적으로 게임에 로그인될 수 있도록 ‘’외부 저장 장치 읽기와 쓰기’’ 권한을 부여하여 시스템은 게임 파일 액세스 및 게임 이외의 행위로의 로그인을 수행하지 않습니다";
        permissionText = "「음성채팅」기능의 정상적으로 이용하려면 「녹음」권한을 허용해야 합니다.";
        serverlistLoading = "서버 리스트 로딩...";
        netError = "인터넷 연결에 문제가 발생했습니다. 인터넷에 연결한 후 계속하시겠습니까?";
        toast = "알림";
        repeat = "다시 시도";
        cancel = "취소";
        sure = "확인";

        userLoading = "사용자 정보 로딩...";
        dyUpdate = "업데이트 로딩...";
        resFailed = "세인트세이야에 오신 것을 환영합니다. 서버에 접속하지 못할 경우 네트워크 환경을 변경한 후 다시 시도하십시오";
        upZip = "게임 리소스 압축 해제 중. 곧 게임을 진행할 수 있습니다...";
        upZipFailed = "리소스 압축 해제 실패. 게임을 다시 실행하여 다운로드 하십시오";

        login = "접속 중...";
        findnewVersion = "새로운 버전이 있습니다:";
        update = "업데이트";
        exit = "나가기";
        updating = "업데이트 중";
        dlFailed = "새로운 버전 다운로드 실패";
        handDown = "수동 업데이트";

        // checking and checkList hold the same Korean sentence here, so either field shows
        // identical text.
        checking = "업데이트 리스트 검사 중...";
        checkList = "업데이트 리스트 검사 중...";

        resnotComplete = "세인트세이야에 오신 것을 환영합니다. 서버에 접속하지 못할 경우 네트워크 환경을 변경한 후 다시 시도하십시오";

        initLoading = "최초 실행 데이터 초기화 중(데이터 소모 없음)...";


        // 该安装包没有list.settings
        noListsetting = "該安裝包沒有list.settings，請重新產出安裝包";
        noproductInfo = "플랫폼 상품 리스트 정보가 없습니다. 재접속하여 상품 리스트를 받으세요";

        noMicPermission = "마이크 권한이 열리지 않았습니다";
        voiceTimeTooShort = "녹음 시간은 너무 짧은";
        uploadVoiceFailed = "네트워크가 불안정하여，녹음 실패";

        dena_lcx_pay_301 = "스토어 연결 실패. 기기를 다시 시작하거나 네트워크를 변경 후 다시 구매하세요";
        dena_lcx_pay_302 = "주문을 처리 중입니다. 기다려주세요";
        dena_lcx_pay_303 = "결제가 진행되고 있습니다. 기다려주세요";
        dena_lcx_pay_304 = "결제 기능 닫힘. 문제가 있을 시 고객센터로 연락해주세요";
        dena_lcx_pay_305 = "결제 한도초과. 문제가 있을 시 고객센터로 연락해주세요";
        dena_lcx_pay_306 = "주문 오류. 고객센터로 연락하세요";

        dena_lcx_totp = "기기 시간 오류. \"날짜 및 시간\" 설정에서 \"날짜 및 시간 자동 설정\"을 선택 후 다시 시도하세요!";

        init_failed = "오류 발생. 현재의 네트워크 환경을 확인하거나 변경 후 다시 시도하세요";
        generate_order = "결제 번호 생성 중...";
        goods_not_have_list = "구글 상품 목록에 해당 상품이 없습니다";
    }

    /**
     * Thai texts, selected only when the stored code equals "Th_th" exactly, including case.
     */
    public static void TaiWen() {
        permissionDeny = "หากคุณปฏิเสธการเข้าถึงการใช้งานฟังก์ชัน ระบบจะไม่สามารถดำเนินการใช้งานต่อได้";
        permissionEndWithFailed = "ไม่สามารถดำเนินการต่อได้ เนื่องจากคุณปฏิเสธการอนุญาต";
        permissionRefusedToast = "โปรดให้สิทธิ์เข้าถึง “การอ่านและเขียนพื้นที่จัดเก็บข้อมูลภายนอก” เพื่อให้แน่ใจว่าคุณจะได้รับข้อมูลเกมที่สมบูรณ์ และสามารถเข้าสู่เกมได้ตามปกติ ระบบจะไม่ดำเนินการใด ๆ นอกเหนือจากการใช้พื้นที่ในการเข้าถึงไฟล์เกม และการล็อกอินเข้าสู่เกม";
        permissionText = "เพื่อการใช้งานฟังก์ชัน เสียงพูด อย่างเป็นปกติ คุณต้องให้สิทธิ์ในการ บันทึกเสียง";
        serverlistLoading = "โหลดรายการเซิร์ฟเวอร์";
        netError = "การเชื่อมต่ออินเทอร์เน็ตผิดพลาด ดำเนินการต่อหลังจากเชื่อมต่ออินเทอร์เน็ตหรือไม่";
        toast = "แนะนำ";
        repeat = "ลองใหม่";
        cancel = "ยกเลิก";
        sure = "ยืนยัน";
        userLoading = "โหลดข้อมูลผู้ใช้";
        dyUpdate = "อัพเดทสถานะการโหลด";
        resFailed = "ยินดีต้อนรับสู่เซนต์เซย์ย่า: กาแล็กซีสปิริตส์หากท่านไม่สามารถเข้าสู่เกม กรุณาตรวจสอบการเชื่อมต่ออินเทอร์เน็ตอีกครั้งแล้วลองใหม่";
        upZip = "อยู่ระหว่างคลายแพ็กทรัพยากรเกม กำลังจะเข้าสู่เกม";
        upZipFailed = "การคลายแพ็กทรัพยากรล้มเหลว โปรดเริ่มต้นเกมและดาวน์โหลดใหม่อีกครั้ง";
        login = "กำลังล็อกอิน";
        findnewVersion = "พบเวอร์ชั่นใหม่:";
        update = "อัพเดท";
        exit = "ออก";
        updating = "กำลังอัพเดท";
        dlFailed = "การดาวน์โหลดเวอร์ชั่นใหม่ล้มเหลว";
        handDown = "อัพเดทแบบแมนนวล";
        checking = "กำลังตรวจสอบอัพเดท";
        checkList = "กำลังลังตรวจสอบรายการอัพเดท";
        resnotComplete = "การดาวน์โหลดทรัพยากรยังไม่เสร็จสมบูรณ์ ไม่สามารถล็อกอินเข้าสู่เกม โปรดเปลี่ยนเครือข่ายอินเทอร์เน็ตแล้วลองใหม่อีกครั้ง ขอขอบคุณในความร่วมมือ";
        initLoading = "เริ่มต้นครั้งแรก กำลังตั้งค่าเริ่มต้นทรัพยากร (ไม่ใช้ข้อมูลอินเทอร์เน็ต)";

        // 该安装包没有list.settings
        noListsetting = "该安装包没有list.settings，亲重新出包";

        noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";

        noMicPermission = "ยังไม่อนุญาตให้ใช้ไมโครโฟน";
        voiceTimeTooShort = "คลิปเสียงสั้นเกินไป";
        uploadVoiceFailed = "เครือข่ายผิดปกติ บันทึกเสียงล้มเหลว";

        dena_lcx_pay_301 = "การเชื่อมต่อกับร้านค้าแพลตฟอร์มล้มเหลว โปรดรีสตาร์ทอุปกรณ์หรือเปลี่ยนเครือข่ายอินเทอร์เน็ตแล้วทำการซื้อใหม่";
        dena_lcx_pay_302 = "คำสั่งซื้อของคุณกำลังดำเนินการ โปรดรอสักครู่";
        dena_lcx_pay_303 = "ทำธุรกรรมกำลังดำเนินการ โปรดรอสักครู่";
        dena_lcx_pay_304 = "ฟังก์ชันการทำธุรกรรมถูกปิด หากคุณมีคำถามใด โปรดติดต่อฝ่ายบริการลูกค้า";
        dena_lcx_pay_305 = "จำนวนเงินที่ชำระถึงขีดจำกัด หากคุณมีคำถามใด โปรดติดต่อฝ่ายบริการลูกค้า";
        dena_lcx_pay_306 = "มีข้อผิดพลาดในการสั่งซื้อ โปรดติดต่อฝ่ายบริการลูกค้า";

        dena_lcx_totp = "เวลาของอุปกรณ์ผิดปกติ โปรดไปที่การตั้งค่า \"เวลาและวันที่\" แล้วเลือก \"ใช้เวลาตามเครือข่าย\" แล้วลองอีกครั้ง!";

        init_failed = "เกิดข้อผิดพลาด โปรดตรวจสอบเครือข่ายอินเทอร์เน็ตปัจจุบันหรือเปลี่ยนอินเทอร์เน็ตแล้วลองอีกครั้ง";
        generate_order = "กำลังสร้างรายการสินค้า...";
        goods_not_have_list = "สินค้านี้ไม่มีอยู่ในรายกาสินค้าของ Google โปรดติดต่อฝ่ายบริการลูกค้า";
    }

    /**
     * English texts for both UK and US devices, which share the "en_us" code.
     */
    public static void English() {
        permissionText = "To use the \u201CVoice\u201D function in the game, you need to provide the access for \u201CVoice Recording\u201D.";
        permissionEndWithFailed = "Some functions of this game will be affected and will not work properly. If you want to re-authorize, please go to \"Settings\" \u2192 \"Application Information\" \u2192 \"Saint Seiya: Galaxy Spirits\" \u2192 \"Permissions\" on";
        permissionRefusedToast = "Please turn on the \u201CRead & Write External Storage\u201D permission to verify completion of the game, and ensure that you can login normally. The system will perform only action regarding to game file access and game login";

        permissionDeny = " If you do not agree to obtain this permission, some functions of this game will not run normally.";

        serverlistLoading = "Loading server list...";
        netError = "Network connection failed, please try again";
        toast = "Prompt";
        repeat = "Retry";
        cancel = "Cancel";
        sure = "Confirm";

        userLoading = "Loading user information...";
        dyUpdate = "Loading dynamic updates...";

        // The \r\n inside the literal splits the message into two lines wherever it is displayed.
        resFailed = "Welcome to Saint Seiya: Galaxy Spirits\r\nIf you are unable to connect to the game, please change your network environment and try again.";
        upZip = "Unzipping...";
        upZipFailed = "unzipping failed...";

        login = "loading...";
        findnewVersion = "Found new version:";
        update = "Update";
        exit = "Exit";
        updating = "Updating";
        dlFailed = "Download new version failed";
        handDown = "Manual update";

        checking = "Detecting updates...";
        checkList = "Detecting update list...";

        resnotComplete = "Not completed update may cause connect server failed";

        initLoading = "The first time the initializing resource (no data is consumed)...";

        // 该安装包没有list.settings
        noListsetting = "该安装包没有list.settings，亲重新出包";

        noproductInfo = "没有平台商品列表信息，请重新登入，获取商品列表";

        noMicPermission = "Microphone permission is not turned on";
        voiceTimeTooShort = "Voice clip is too short";
        uploadVoiceFailed = "Network connection error. Failed to save voice clip";

        dena_lcx_pay_301 = "Failed to connect to the platform store, please restart the device or switch the network before purchasing again.";
        dena_lcx_pay_302 = "Your order is being processed, please wait.";
        dena_lcx_pay_303 = "The transaction is already in the queue, please wait.";
        dena_lcx_pay_304 = "The trading function is closed. If you have any questions, please contact customer service.";
        dena_lcx_pay_305 = "The payment amount has reached the limit. If you have any questions, please contact customer service.";
        dena_lcx_pay_306 = "There is a problem with the order. Please contact customer service.";

        dena_lcx_totp = "The device time is incompatible, please go to the \"Date and Time\" settings and select \"Use the time provided by the network\" and try again!";

        init_failed = "An error occurred, please check the network or switch the network and try again.";
        // Ends with a single ellipsis character, unlike the three dots used in the other loading
        // messages.
        generate_order = "Generating the order…";
        goods_not_have_list = "This item is missing from the Google product list, please contact customer service.";
    }

    public static void riben() {
    }

}
