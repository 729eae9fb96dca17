/*
 * Events a game desk reports to its host: outgoing data, commands, match result, start, stop,
 * tickers.
 */
package app.mahjong;

public interface GameCallback {
    // 发送一条数据
    void onSendMessage(byte[] data);

    void onCommand(short command);

    // 比赛结束
    void onMatchOver(int result, String tips);

    void onStop();

    void onStart();

    //系统通知
    void onTicker(String tickerText);
}
