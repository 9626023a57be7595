/*
 * Computes a body mass index from a height in centimetres and a weight when the button is pressed,
 * and shows a category with the value; empty or non-numeric input only produces a toast.
 */
package com.brametro.hbpkiller;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class bmi extends Activity implements View.OnClickListener {

	private EditText eth,etw;
	private Button btnresult;
	private TextView tvresult;
	private String height,weight;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	         super.onCreate(savedInstanceState);
	         setContentView(R.layout.activity_bmi);
	         eth=(EditText) findViewById(R.id.bmiheight);
	         etw=(EditText) findViewById(R.id.bmiweight);
	         
	         btnresult=(Button) findViewById(R.id.btnbmiresult);
	         tvresult= (TextView) findViewById(R.id.tvbmiresult);
	         
	         btnresult.setOnClickListener(this);
    }


	@Override
	public void onClick(View v) {
			Toast.makeText(this, "111111", Toast.LENGTH_LONG).show();
			// Both fields must be non-empty before any parsing.
			if(eth.getText().toString().length()>0&&etw.getText().toString().length()>0)
			{
				height=eth.getText().toString().trim();
				weight=etw.getText().toString().trim();
				float h;
				float w;
				try{
				// Height is entered in centimetres
				h=Float.parseFloat(height)/100;
				w=Float.parseFloat(weight);
				}catch(Exception e){
					Toast.makeText(this, "请正确输入数据", Toast.LENGTH_LONG).show();
					return ;
				}
				
				// E.g. 170 cm and 65 kg give 65/1.7/1.7 ≈ 22.49, which is in the normal band.
				float bmi=w/h/h;
				
				if(bmi<18.5)
				{
					tvresult.setText("偏瘦,低（但其它疾病危险性增加）\nBMI指数为\n\n"+bmi);
				}else if(bmi<25)
				{
					tvresult.setText("正常,平均水平\nBMI指数为\n\n"+bmi);
				}else if(bmi>30)
				{
					tvresult.setText("重度肥胖\nBMI指数为\n\n"+bmi);
				}else if(bmi>=25)
				{
					tvresult.setText("超重\nBMI指数为\n\n"+bmi);
				}
			}else{
					Toast.makeText(this, "请完整输入您的数据以评估", Toast.LENGTH_LONG).show();
			}
	}

		
}
