/*
 * Applies a save or delete action to the scene named by the Uri's scheme query parameter, which is
 * itself parsed as a Uri.
 */
package com.calbedor.microvideo.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.microvideo.support.AHVideoEditScene;

import java.io.File;

public class SceneDisposer extends AbsDisposer {
	
	@Override
	public String execute(int action, Uri uri) throws Exception {
		
		// A null uri throws here; the provider catches it and returns its generic failure.
		String scheme = uri.getQueryParameter("scheme");
		if (TextUtils.isEmpty(scheme)) {
			return new DisposerResult(-1, "scheme传值非法").format();
		}
		Uri shemaUri = Uri.parse(scheme);
		AHVideoEditScene scene = AHVideoEditScene.parseFromUri(shemaUri);
		
		// 保存场景
		if (action == MicrovideoControllProvider.SAVE_SCENE_DATA) {			
			AHVideoEditScene.setString(scene.getVideoName(), "");
		}
		
		if (action == MicrovideoControllProvider.DELETE_SCENE_DATA) {			
			
			AHVideoEditScene.remove(scene.getVideoName());
			
			// The success reply is sent whatever File.delete returns.
			File dstFileDir = new File(scene.getVideoScenePath());

			dstFileDir.delete();
		}
		
		return new DisposerResult(0, "操作成功", null).format();
	}

}
