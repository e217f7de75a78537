/*
 * Writes a small table to a CSV file on external storage, converts that CSV into an .xls workbook,
 * and lets the user share either file. onCreate builds both file paths once from the same
 * timestamp and creates the CSV and EXCEL folders. onResume then wires the buttons. The create
 * button runs ExportCSVTask, and its onPostExecute starts CSVToExcelConverter only after a
 * successful write, because the converter reads the CSV back from disk. The radio buttons only
 * flip isExcel, which picks the file and MIME type the share button sends.
 */
package activities.jvnnl;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Toast;

import au.com.bytecode.opencsv.CSVWriter;

import consumerapp.bsmart.bcits.gescom.R;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BackupMain extends Activity {

	/**
	 * Path of the CSV, written by ExportCSVTask and read back by CSVToExcelConverter. It is set
	 * once per activity instance, so repeated exports overwrite the same file.
	 */
	String fileNameCSV;
	String fileNameExcel;
	RadioButton btnSubdealer;
	RadioButton btnRetailer;
	Button btnCreateExcel;
	ProgressBar progressBar1;
	Button btnSendToEmail;
	/**
	 * File creation ignores this flag and always makes both files. It starts true, so the share
	 * button sends the .xls until the second radio button is tapped.
	 */
	boolean isExcel = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Backup");
		// Window features must be requested before setContentView on the next lines, or Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	       getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_home);
		btnSubdealer = (RadioButton)findViewById(R.id.btnSubdealer);
		btnRetailer=(RadioButton)findViewById(R.id.btnRetailer);
		btnCreateExcel=(Button)findViewById(R.id.btnCreateExcel);
		btnSendToEmail=(Button)findViewById(R.id.btnSendToEmail);
		progressBar1=(ProgressBar)findViewById(R.id.progressBar1);
		// Only this formatted time is printed. The file names below take a stamp with no spaces or
		// colons, which some storage does not allow in a name.
		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();
		System.out.println(dateFormat.format(date));
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
		File dir = new File(Environment.getExternalStorageDirectory() + "/GESCOM CONSUMER/");
		// The two names differ: the CSV has an underscore before the stamp and the .xls has none.
		this.fileNameCSV=dir+"/CSV/"+"SimpleExpenseManager_"+stamp+".csv";
		this.fileNameExcel=dir+"/EXCEL/"+"SimpleExpenseManager"+stamp+".xls";
		File direct = new File(dir+"/CSV/");
		

	    // mkdirs also creates the parent folder. Its result is ignored, so a folder that cannot be
	    // made only shows up later as an IOException inside the tasks.
	    if(!direct.exists()) {
	        direct.mkdirs();
	    }
		File direct1 = new File(dir+"/EXCEL/");
		

	    if(!direct1.exists()) {
	        direct1.mkdirs();
	    }
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Listeners are set in onResume, so they are set again each time the activity returns;
		// each call replaces the previous listener.
		btnSendToEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.setType("text/plain");
				File filedir;
				if(isExcel){
					filedir =new File(fileNameExcel);
				}else{
					filedir =new File(fileNameCSV);
				}
					// getUriForFile throws IllegalArgumentException if no FileProvider with this
					// authority covers the chosen path.
					Uri fileUri = FileProvider.getUriForFile(
							BackupMain.this,
			                BackupMain.this.getApplicationContext().getPackageName() + ".provider",
			                filedir);
				
	            ShareCompat.IntentBuilder builder = ShareCompat.IntentBuilder.from(BackupMain.this);
	            // The grant flag lets the receiving app open the content URI without storage
	            // permission of its own.
	            Intent intent = builder.setType(isExcel ? "application/vnd.ms-excel" : "text/csv").setStream(fileUri).getIntent();
	            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            startActivity(intent);
			}
		});
		
		// This radio button and the next one change only the create button's label and isExcel,
		// not what gets written.
		btnSubdealer.setOnClickListener(new View.OnClickListener() {
			
				public void onClick(View v) {
					isExcel = true;
					btnCreateExcel.setText("Create Excel File");

				}
			});
		
		btnRetailer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnCreateExcel.setText("Create CSV File");
					isExcel = false;	
				}
			});
		
		btnCreateExcel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A new task is built on each click because an AsyncTask instance can be executed
				// only once.
				new ExportCSVTask().execute();
			}
		});
	}
	/**
	 * Writes the CSV off the UI thread and reports success as a Boolean to onPostExecute, which
	 * runs on the UI thread.
	 */
	public class ExportCSVTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected Boolean doInBackground(String... args) {
			File file = new File(fileNameCSV);
			try {
				
				
				// The result is only logged; FileWriter truncates an existing file anyway, so old
				// content is always replaced.
				if (file.createNewFile()){
					System.out.println("File is created!");
				}else{
					System.out.println("File already exists.");
				} 
				// opencsv's default writer wraps every field in double quotes and joins fields
				// with commas, so each line reads like "SL NO","ACCOUNT ID", and so on. The
				// converter depends on those quotes.
				CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
				String arrStr1[] ={"SL NO", "ACCOUNT ID", "RRNO", "NAME", "TARIFF DESC", "NET AMT DUE"};
				csvWrite.writeNext(arrStr1);
				
				String arrStr[] ={String.valueOf(1), "C241100011", "18405", "RAVI KUMAR", "LT2A(II)", "425"};
				csvWrite.writeNext(arrStr);
				
				csvWrite.close();
				return true;
			} catch (SQLException sqlEx) {
				Log.e("MainActivity", sqlEx.getMessage(), sqlEx);
				return false;
			} catch (IOException e) {
				Log.e("MainActivity", e.getMessage(), e);
				return false;
			}
		}

		@Override
		protected void onPostExecute(final Boolean success) {

			progressBar1.setVisibility(View.GONE);
			// On failure the converter never runs, so the share button stays as it was.
			if (success) {
				new CSVToExcelConverter().execute();
			} else {
				Toast.makeText(BackupMain.this, "Failed. Please Try Again", Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Rebuilds the CSV as a single-sheet HSSF workbook at fileNameExcel, with one row per CSV line
	 * and one cell per comma-separated field.
	 */
	private class CSVToExcelConverter extends AsyncTask<String, Void, Boolean> {
		@Override
		protected void onPreExecute() {
			progressBar1.setVisibility(View.VISIBLE);
		}
		@Override
		protected Boolean doInBackground(final String... args) {
			ArrayList arList=null;
			ArrayList al=null;
			try{
				FileInputStream fis=new FileInputStream(fileNameCSV);
			    DataInputStream myInput = new DataInputStream(fis);
			        arList = new ArrayList();
			        String thisLine;
			        // Each line is split on every comma with no regard for quotes. The quotes stay
			        // on the fields here and are stripped cell by cell below.
			        while((thisLine = myInput.readLine()) != null)
			        {
			                   String strar[]=thisLine.split(",");
			                   al=new ArrayList();
			                   for(int j=0;j<strar.length;j++)
			                   {
			                             al.add(strar[j]);
			                   }
			                             arList.add(al);
			                             System.out.println();
			                   }
			                   myInput .close();

			        }catch(Exception e)
			        {
			                 System.out.println("shit");
			        }

			 try
		        {

		          String sheetName = "new sheet";//name of sheet
		         
		          HSSFWorkbook hwb = new HSSFWorkbook();
		          HSSFSheet sheet = hwb.createSheet(sheetName);

		      // The row index equals the line index, so the CSV header line becomes row 0.
		      for(int k=0;k <arList.size(); k++)
		          {
		                 ArrayList ardata = (ArrayList)arList.get(k);

		           //create a new row
		           HSSFRow row = sheet.createRow(k);
		           for(int p=0;p<ardata.size();p++)
		          {
		                  HSSFCell cell = row.createCell(p);
		                 String data = ardata.get(p).toString();
		                 // A field starting with = or a double quote is stored as text after every
		                 // quote (and, in the first branch, every =) is removed. For example, "SL
		                 // NO" with its quotes becomes SL NO.
		                 if(data.startsWith("=")) {
		                         cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		                         data=data.replaceAll("\"", "");
		                         data=data.replaceAll("=", "");
		                         cell.setCellValue(data);
		                 }else if(data.startsWith("\"")){
		                         data=data.replaceAll("\"", "");
		                         cell.setCellType(HSSFCell.CELL_TYPE_STRING);
		                         cell.setCellValue(data);        
		                 }
		                 else{
		                         data=data.replaceAll("\"", "");
		                         cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
		                         cell.setCellValue(data);                
		                 }

		            }
		             System.out.println();
		                
		    }
		            // FileOutputStream truncates any earlier .xls of the same name.
		            FileOutputStream fileOut = new FileOutputStream(fileNameExcel);

		            hwb.write(fileOut);
		            fileOut.close();

		            System.out.println("Your excel file has been generated");

		        } catch ( Exception ex ) {
		            ex.printStackTrace();
		            return false;
		        }
		// A CSV that could not be read fails above too, as arList is then null.
		return true;
		}
		@Override
		protected void onPostExecute(final Boolean success) {

			progressBar1.setVisibility(View.GONE);
        	if (success) {
        		// The share button is made visible only here, after both files have been written.
        		btnSendToEmail.setVisibility(View.VISIBLE);
        		Toast.makeText(getApplicationContext(), "File Created Successfully!", Toast.LENGTH_SHORT).show();
	        } else {
	        	Toast.makeText(BackupMain.this, "Failed. Please Try Later", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onBackPressed() {
		finish();
	}
}
