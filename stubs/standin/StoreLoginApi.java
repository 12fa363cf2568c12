/*
 * Stand-in route of the store server for the login screens' forgotten password: resets the
 * password of an account after checking the SMS code sent to its mobile number.
 */
package standin;

final class StoreLoginApi {

    private StoreLoginApi() {
    }

    static void register(StandInServer s) {
        StoreApi.route(s, "POST", "/v1/auth/password/reset", StoreLoginApi::resetPassword);
    }

    /**
     * Body: {"account": mobile number, "areaId", "verifyCode", "pwd": Base64}. 404 for an unknown
     * account, 403 for a wrong code, 400 without a password.
     */
    private static StandInServer.Reply resetPassword(StandInServer.Request request) {
        String name = request.param("account");
        String pwd = StoreApi.decodeBase64(String.valueOf(request.param("pwd")));
        StoreApi.Account account = name == null ? null : StoreApi.findAccount(name.trim());
        if (account == null) {
            return StoreApi.error(404, 404, "No account has this mobile number.");
        }
        if (!StoreApi.checkCode(name.trim(), request.param("verifyCode"))) {
            return StoreApi.error(403, 403, "The verification code is wrong.");
        }
        if (pwd == null || pwd.isEmpty()) {
            return StoreApi.error(400, 400, "A new password is required.");
        }
        account.password = pwd;
        return StandInServer.Reply.ok("{}");
    }
}
