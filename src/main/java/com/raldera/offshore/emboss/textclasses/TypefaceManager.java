/*
 * Loads fonts from the app's assets by names read from string resources and keeps each loaded
 * Typeface in a small in-memory cache. The constructor resolves one string resource per font into
 * a static field. Each public getter passes its field to getTypeface, which checks the cache and
 * creates the Typeface from the given AssetManager only on a miss. The name fields are static
 * while the cache belongs to each instance, so building a second manager rewrites the names all
 * instances read but starts with an empty cache.
 */
package com.raldera.offshore.emboss.textclasses;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.support.v4.util.LruCache;

import com.raldera.offshore.emboss.R;

public class TypefaceManager {
	private final AssetManager mAssetManager;
	/**
	 * Keyed by the same string that is used as the asset path. The capacity of 25 matches the 25
	 * name fields, so while all names are distinct no loaded font is evicted.
	 */
	private final LruCache<String, Typeface> mCache;
	/**
	 * These name fields are shared by every instance and overwritten by each constructor call.
	 * Their values come only from string resources, so changing which file a getter loads means
	 * editing the resource, not this code.
	 */
	private static String Aller_Display="";
	private static String Aller_Lt=""; 
	private static String Aller_Regular=""; 
	private static String Andale_Mono=""; 
	private static String Apple_Braille=""; 
	private static String Arial_Rounded_Bold=""; 
	private static String Arial_Black=""; 
	private static String Arial_Narrow=""; 
	private static String Baskerville=""; 
	private static String BigCaslon=""; 
	private static String Caviar_Dreams=""; 
	private static String Chalkboard=""; 
	private static String Futura_Medium=""; 
	private static String GillSans=""; 
	private static String Keyboard=""; 
	private static String Ostrich_Black=""; 
	private static String Ostrich_Light=""; 
	private static String Ostrich_Regular=""; 
	private static String Oswald_Heavy=""; 
	private static String Oswald_Light=""; 
	private static String Oswald_Medium=""; 
	private static String Oswald_Regular=""; 
	private static String Oswald_Stencil=""; 
	private static String System_San_Francisco_Display_Regular=""; 
	private static String Verdana="";
	
	Context context;
	
	public TypefaceManager(AssetManager assetManager, Context context) {
		mAssetManager = assetManager;
		this.context = context;
		// This is an entry count, not bytes, because LruCache's default size for each entry is 1.
		mCache = new LruCache<String, Typeface>(25);
	
		// If two resources hold the same string, their getters share one cache entry and one
		// Typeface object.
		Aller_Display = context.getResources().getString(
				R.string.aller_display);
		Aller_Lt = context.getResources().getString(R.string.aller_lt);
		Aller_Regular = context.getResources().getString(R.string.aller_regular);
		Andale_Mono = context.getResources().getString(R.string.andale_mono);
		Apple_Braille = context.getResources().getString(R.string.apple_braille);
		Arial_Rounded_Bold = context.getResources().getString(R.string.arial_rounded_bold);
		Arial_Black = context.getResources().getString(R.string.arial_black); 
		Arial_Narrow = context.getResources().getString(R.string.arial_narrow); 
		Baskerville = context.getResources().getString(R.string.baskerville); 
		BigCaslon = context.getResources().getString(R.string.bigcaslon); 
		Caviar_Dreams = context.getResources().getString(R.string.caviar_dreams); 
		Chalkboard = context.getResources().getString(R.string.chalkboard); 
		Futura_Medium = context.getResources().getString(R.string.futura_medium); 
		GillSans = context.getResources().getString(R.string.gillSans); 
		Keyboard = context.getResources().getString(R.string.keyboard); 
		Ostrich_Black = context.getResources().getString(R.string.ostrich_black); 
		Ostrich_Light = context.getResources().getString(R.string.ostrich_light); 
		Ostrich_Regular = context.getResources().getString(R.string.ostrich_regular); 
		Oswald_Heavy = context.getResources().getString(R.string.oswald_heavy); 
		Oswald_Light = context.getResources().getString(R.string.oswald_light); 
		Oswald_Medium = context.getResources().getString(R.string.oswald_medium); 
		Oswald_Regular = context.getResources().getString(R.string.oswald_regular); 
		Oswald_Stencil = context.getResources().getString(R.string.oswald_stencil); 
		System_San_Francisco_Display_Regular = context.getResources().getString(R.string.system_san_francisco_display_regular); 
		Verdana = context.getResources().getString(R.string.verdana); 
	}

	/**
	 * Each getter is a one-line delegate. The first call for a font on an instance reads the
	 * asset, and later calls return the cached object, so all callers share one Typeface per font.
	 */
	public Typeface getAller_Display(){
		return getTypeface(Aller_Display);
	}
	public Typeface getAller_Lt(){
		return getTypeface(Aller_Lt);
	}
	public Typeface getAller_Regular(){
		return getTypeface(Aller_Regular);
	}
	public Typeface getAndale_Mono(){
		return getTypeface(Andale_Mono);
	}
	public Typeface getApple_Braille(){
		return getTypeface(Apple_Braille);
	}
	public Typeface getArial_Rounded_Bold(){
		return getTypeface(Arial_Rounded_Bold);
	}
	public Typeface getArial_Black(){
		return getTypeface(Arial_Black);
	}
	public Typeface getArial_Narrow(){
		return getTypeface(Arial_Narrow);
	}
	public Typeface getBaskerville(){
		return getTypeface(Baskerville);
	}
	public Typeface getBigCaslon(){
		return getTypeface(BigCaslon);
	}
	public Typeface getCaviar_Dreams(){
		return getTypeface(Caviar_Dreams);
	}
	public Typeface getChalkboard(){
		return getTypeface(Chalkboard);
	}
	public Typeface getFutura_Medium(){
		return getTypeface(Futura_Medium);
	}
	public Typeface getGillSans(){
		return getTypeface(GillSans);
	}
	public Typeface getKeyboard(){
		return getTypeface(Keyboard);
	}
	public Typeface getOstrich_Black(){
		return getTypeface(Ostrich_Black);
	}
	public Typeface getOstrich_Light(){
		return getTypeface(Ostrich_Light);
	}
	public Typeface getOstrich_Regular(){
		return getTypeface(Ostrich_Regular);
	}
	public Typeface getOswald_Heavy(){
		return getTypeface(Oswald_Heavy);
	}
	public Typeface getOswald_Light(){
		return getTypeface(Oswald_Light);
	}
	public Typeface getOswald_Medium(){
		return getTypeface(Oswald_Medium);
	}
	public Typeface getOswald_Regular(){
		return getTypeface(Oswald_Regular);
	}
	public Typeface getOswald_Stencil(){
		return getTypeface(Oswald_Stencil);
	}
	public Typeface getSystem_San_Francisco_Display_Regular(){
		return getTypeface(System_San_Francisco_Display_Regular);
	}
	public Typeface getVerdana(){
		return getTypeface(Verdana);
	}

	/**
	 * A miss passes fontName to Typeface.createFromAsset as a path inside the assets folder and
	 * stores the result, while a hit skips the asset read entirely. If creation throws, nothing is
	 * stored, so the next call for that name tries again.
	 */
	private Typeface getTypeface(String fontName) {
		Typeface typeface = mCache.get(fontName);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(mAssetManager, fontName);
			mCache.put(fontName, typeface);
		}
		return typeface;
	}
}
