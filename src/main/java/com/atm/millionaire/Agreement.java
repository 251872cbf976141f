/*
 * Shows the agreement screen and records the user's consent. onCreate first compares an MD5 digest
 * of the running package name with a fixed value and calls finishAffinity on a mismatch. It then
 * runs runChecks, loads the layout and opens the private "session" preferences that agree reads
 * and writes. Accepting stores the agreement flag and, only when no id exists yet, an id taken
 * from the class-load time, then replaces this screen with MainMenu. Declining just finishes.
 */
package com.atm.millionaire;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.atm.millionaire.ui.MainMenu;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Agreement extends Activity {
	
	/**
	 * Opened in onCreate; the click handlers below depend on it, so they must not run before
	 * onCreate.
	 */
	SharedPreferences pref;
	/**
	 * Seconds since the Unix epoch, fixed once when the class loads, so every agree call in the
	 * same process offers the same id.
	 */
	private static long new_id = System.currentTimeMillis() / 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Close the app if the package name does not match the expected hash
		if(md5Hex(this.getApplicationContext().getPackageName(), "MD5").charAt(24)!='B' || md5Hex(this.getApplicationContext().getPackageName(), "MD5").compareTo("A865B115DE900EA60DC6BD6CBBF44C9E")!=0) this.finishAffinity();
		// The test above computes md5Hex twice, and either comparison failing closes this activity
		// and those below it in the task. finishAffinity does not return early, so the rest of
		// onCreate still runs.
		runChecks();
		setContentView(R.layout.activity_agreement);
		pref = getSharedPreferences("session",MODE_PRIVATE);
		
	}
	/**
	 * Reads and writes only its own local and returns nothing. For example, 2475 * 41 * 2754 gives
	 * 279,462,150, which still fits in an int before the next step overwrites it.
	 */
	private void runChecks(){
		// Filler arithmetic without any effect
		int anti_replace = 2475;
		if(9371 == anti_replace){
			anti_replace = 8274;
		}
		anti_replace *= 41;
		anti_replace *= 2754;
		anti_replace = 8152;
		if(7389 == anti_replace){
			anti_replace = 7127;
		}
		anti_replace *= 4844;
		if(4577 > anti_replace){
			anti_replace -= 9389;
		}
		anti_replace *= 9349;
		if(730 <= anti_replace){
			anti_replace = 346;
		}
		anti_replace += 4380;
		if(anti_replace < 3620){
			anti_replace += 4843;
		}
		anti_replace *= 1915;
		anti_replace = 5674;
		if(706 == anti_replace){
			anti_replace *= 4822;
		}
		anti_replace = 5650;
		anti_replace += 465;
		if(anti_replace > 3739){
			anti_replace += 3576;
		}
		anti_replace += 7415;
		anti_replace += 4282;
		anti_replace = 9131;
		if(7415 > anti_replace){
			anti_replace = 5484;
		}
		if(1369 < anti_replace){
			anti_replace *= 5400;
		}
		anti_replace = 389;
		if(9126 <= anti_replace){
			anti_replace *= 2238;
		}
		anti_replace = -1838;
		if(anti_replace == 6446){
			anti_replace += 1047;
		}
		anti_replace = 5707-anti_replace;
		if(anti_replace > 1648){
			anti_replace -= 6299;
		}
		if(anti_replace <= 7799){
			anti_replace *= 9390;
		}
		if(anti_replace == 5398){
			anti_replace = 2477;
		}
		if(anti_replace < 8951){
			anti_replace = 3825;
		}
		anti_replace += 1211;
		anti_replace = 4927;
		anti_replace -= 2459;
		if(anti_replace == 3713){
			anti_replace = 656;
		}
		if(489 > anti_replace){
			anti_replace = 1026;
		}
		if(anti_replace > 297){
			anti_replace = 8565;
		}
		if(anti_replace > 7504){
			anti_replace *= 7143;
		}
		anti_replace = 9300;
		if(anti_replace == 4305){
			anti_replace = 8672;
		}
		if(anti_replace > 4407){
			anti_replace = 7559;
		}
		anti_replace -= 8655;
		if(2477 < anti_replace){
			anti_replace += 9920;
		}
		anti_replace *= 723;
		if(6903 < anti_replace){
			anti_replace += 8208;
		}
		anti_replace += 6276;
		anti_replace = 8818-anti_replace;
		if(anti_replace < 5816){
			anti_replace = 2424;
		}
		anti_replace = 4281;
		if(7950 <= anti_replace){
			anti_replace += 7652;
		}
		if(7830 <= anti_replace){
			anti_replace = 8411;
		}
		if(8100 <= anti_replace){
			anti_replace -= 2638;
		}
		if(anti_replace <= 8300){
			anti_replace -= 3121;
		}
		anti_replace *= 4581;
		anti_replace = 3447;
		if(522 > anti_replace){
			anti_replace -= 901;
		}
		anti_replace -= 7987;
		if(anti_replace == 2148){
			anti_replace = 4900;
		}
		if(anti_replace >= 703){
			anti_replace += 8766;
		}
		anti_replace = 7329;
		if(anti_replace < 8876){
			anti_replace = 5075;
		}
		anti_replace = -672;
		anti_replace *= 3584;
		if(3724 > anti_replace){
			anti_replace = 5846-anti_replace;
		}
		if(6836 < anti_replace){
			anti_replace -= 3390;
		}
		anti_replace = 3575-anti_replace;
		if(anti_replace >= 5389){
			anti_replace += 2551;
		}
		if(anti_replace >= 250){
			anti_replace += 8836;
		}
		anti_replace += 841;
		if(4404 <= anti_replace){
			anti_replace *= 4669;
		}
		if(anti_replace >= 3400){
			anti_replace = 4126;
		}
		anti_replace *= 4115;
		if(5699 <= anti_replace){
			anti_replace += 8492;
		}
		if(623 >= anti_replace){
			anti_replace = 42685335;
		}
		if(1974 >= anti_replace){
			anti_replace *= 9975;
		}
	}
	/**
	 * Click handler that receives the tapped View. The agreement flag is committed first, and a
	 * stored user_id of 0 counts as absent, so an id written on an earlier agreement is never
	 * replaced.
	 */
	public void agree(View v){
		pref.edit().putBoolean("agreement", true).commit();
		long user_id = pref.getLong("user_id", 0);
		if(user_id==0){
			pref.edit().putLong("user_id", new_id).commit();
		}
		// Finishing before MainMenu starts keeps the agreement screen off the back stack.
		finish();
		startActivity(new Intent(this,MainMenu.class));		
	}
	
	/**
	 * Decline handler that writes no preference, so the agreement flag stays false and
	 * SplashAcivity routes here again on the next launch.
	 */
	public void out(View v){
		finish();	
	}
	/**
	 * Hashes the platform-default-charset bytes of message with the named algorithm. The digest is
	 * returned as uppercase hex, 32 characters for MD5's 16 bytes, or null if the algorithm is
	 * unavailable.
	 */
	private static String md5Hex (String message, String algorithm) {
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] hash = md.digest(message.getBytes());
            StringBuffer hexString = new StringBuffer();
            // & binds tighter than |, so a byte of -1 becomes 0xFF | 0x100 = 0x1FF, written "1ff",
            // and the substring keeps "ff". A byte of 5 becomes "105" and is kept as "05".
            for (int i=0;i<hash.length;i++) {
                // Two hex digits per byte, zero-padded
                hexString.append(Integer.toHexString(0xFF & hash[i]|0x100).substring(1,3));
            }
            return hexString.toString().toUpperCase();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
