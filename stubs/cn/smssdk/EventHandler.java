// Stand-in for the SMS verification client: receives the outcome of each SMSSDK request.
package cn.smssdk;

public class EventHandler {
    public void afterEvent(int event, int result, Object data) {
    }
}
