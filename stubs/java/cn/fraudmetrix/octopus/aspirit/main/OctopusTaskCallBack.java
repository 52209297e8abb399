// Plain stand-in for the Octopus client's task callback (cn.fraudmetrix.octopus.aspirit.main), an outside
// service that is not rebuilt here.
package cn.fraudmetrix.octopus.aspirit.main;

public interface OctopusTaskCallBack {
    void onCallBack(int resultCode, String taskId);
}
