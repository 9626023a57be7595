package com.brametro.frg;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.brametro.hbpkiller.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The info tab: the signed-in id and name, and the avatar. Tapping the avatar picks a picture,
 * kept under "image" in spuserinfo as Base64 of the compressed picture (what indextest decodes).
 */
public class infopage extends Fragment {
	private static final int PICK_IMAGE = 1;
	private ImageView avatar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_info, container, false);
		SharedPreferences spuserinfo = getActivity().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE);
		((TextView) view.findViewById(R.id.infouserid)).setText(spuserinfo.getString("userid", "尚未登陆"));
		((TextView) view.findViewById(R.id.infousername)).setText(spuserinfo.getString("username", "尚未登陆"));
		avatar = (ImageView) view.findViewById(R.id.infoavatar);
		String image = spuserinfo.getString("image", "");
		if (!"".equals(image)) {
			byte[] bytes = Base64.decode(image, Base64.DEFAULT);
			avatar.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
		}
		avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
				pick.setType("image/*");
				startActivityForResult(pick, PICK_IMAGE);
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		Bitmap bitmap = null;
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (bitmap == null) {
			Toast.makeText(getActivity(), "无法读取这张图片", Toast.LENGTH_SHORT).show();
			return;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		getActivity().getSharedPreferences("spuserinfo", Context.MODE_PRIVATE).edit()
				.putString("image", Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)).commit();
		avatar.setImageBitmap(bitmap);
		// the home screen's own avatar
		ImageView home = (ImageView) getActivity().findViewById(R.id.one);
		if (home != null) {
			home.setImageBitmap(bitmap);
		}
	}
}
