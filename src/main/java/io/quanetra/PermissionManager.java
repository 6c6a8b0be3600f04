/*
 * Static helpers let Unity code check a runtime permission and, if it is missing, prompt for it
 * through the current Unity activity; requestPermission asks only when hasPermission returns
 * false.
 */
package io.quanetra;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import androidx.core.app.ActivityCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionManager {

	//Mark: - 权限申请
	@SuppressLint("NewApi")
	public static void requestPermission(String strPermission){
		if(!hasPermission(strPermission)){
			// Request code 0 is used for every permission, so results cannot be told apart by
			// code.
			ActivityCompat.requestPermissions(UnityPlayer.currentActivity,new String[]
					{strPermission},0);

		}
	}

	//Mark: - 权限检查
	public static boolean hasPermission(String strPermission){
		//6.0以下，不用检查
		if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M)
			return true;

		int permissionState = UnityPlayer.currentActivity.getApplicationContext().checkCallingOrSelfPermission(strPermission);

		return (permissionState == PackageManager.PERMISSION_GRANTED);

	}
}
