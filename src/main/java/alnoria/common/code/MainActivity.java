/*
 * Hosts WebActivity as the only child of an ActivityGroup. It looks a word up by finding its index
 * in one string array and showing the entry at the same index of another array as a long toast. On
 * every resume, a word left under Lookup_word in the MainActivity preferences is removed and then
 * looked up with translateToLang2.
 */
package alnoria.common.code;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Toast;

import en.vi.alnoria.R;

public class MainActivity extends ActivityGroup {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// WebActivity runs as this group's child, so its getParent() is this activity.
		Intent web = new Intent(this, WebActivity.class);
		setContentView(getLocalActivityManager().startActivity("web", web).getDecorView());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A word stored by get_share is looked up once.
		SharedPreferences settings = getSharedPreferences("MainActivity", MODE_PRIVATE);
		String word = settings.getString("Lookup_word", null);
		if (word != null) {
			// The key is removed before the lookup, so the same word is not toasted again on the
			// next resume.
			settings.edit().remove("Lookup_word").commit();
			translateToLang2(word);
		}
	}

	public void translateToLang1(String text) {
		translate(text, R.array.lang2_words, R.array.lang1_words);
	}

	public void translateToLang2(String text) {
		translate(text, R.array.lang1_words, R.array.lang2_words);
	}

	/**
	 * The two arrays are walked in parallel, so meanings must be at least as long as words. When
	 * more than one index matches, the last match wins. With no match, the untrimmed input is
	 * formatted into not_in_dictionary.
	 */
	private void translate(String text, int fromWords, int toWords) {
		String[] words = getResources().getStringArray(ResourceResolver.resolve(fromWords));
		String[] meanings = getResources().getStringArray(ResourceResolver.resolve(toWords));
		String message = getResources().getString(ResourceResolver.resolve(R.string.not_in_dictionary), text);
		for (int i = 0; i < words.length; i++) {
			// Trimming and equalsIgnoreCase let input such as "  Cảm Ơn " or "CAT" match the
			// stored entry.
			if (words[i].equalsIgnoreCase(text.trim()))
				message = meanings[i];
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
