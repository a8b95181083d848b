/*
 * Shows a purchase screen with three offers, "pro", "premium" and "ads", each bought through a
 * BillingProcessor. onCreate picks a layout by package name, reads the jestRozszerzona and
 * jestBezReklam flags from WeryfikacjaPlatnosci and hides the buttons for what is already owned.
 * If either flag is false it creates the billing processor in a background task. Once billing
 * initializes, updateButtons writes prices onto the buttons; a completed purchase writes a
 * preference flag and sets purchased, which onBackPressed returns to the caller. The processor is
 * released when the activity is destroyed or the user goes back.
 */
package com.elreNia.gui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.analytics.ecommerce.ProductAction;
import com.elreNia.R;
import com.elreNia.util.FontUtils;
import com.elreNia.util.Preference;
import com.elreNia.util.ResolutionUtils;
import com.elreNia.util.WeryfikacjaPlatnosci;

public class ExtActivity extends Activity {

	/**
	 * Null until the background task creates it and again after release; every click handler and
	 * callback checks it first, so the buttons do nothing before billing exists.
	 */
	private BillingProcessor	bp;
	private Button				buyPro;
	private Button				buyPremium;
	private Button				removeAds;
	/**
	 * Set when any purchase callback finishes, even if recording it threw; onBackPressed turns it
	 * into RESULT_OK with a "Purchase" extra.
	 */
	private boolean				purchased	= false;
	private WeryfikacjaPlatnosci platnosc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One package name gets the blue variant of the dialog layout; every other package uses
		// the default one.
		if (getApplicationContext().getPackageName().equals("com.mobileCounterLight")) {
			setContentView(R.layout.buy_dialog_blue);
		} else {
			setContentView(R.layout.buy_dialog);
		}

		TextView title = (TextView) findViewById(R.id.m_title);

		Typeface font = FontUtils.getFontInstance(getApplicationContext(), "Sansation-Light.ttf");
		title.setTypeface(font);

		platnosc = new WeryfikacjaPlatnosci(getApplicationContext());
		boolean jestRozszerzona = platnosc.jestRozszerzona();
		boolean jestBezReklam = platnosc.jestBezReklam();

		buyPro = (Button) findViewById(R.id.bp);
		buyPro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bp != null) {
					bp.purchase(ExtActivity.this, "pro");
				}
			}
		});
		buyPro.setTypeface(font);

		buyPremium = (Button) findViewById(R.id.bpr);
		buyPremium.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bp != null) {
					bp.purchase(ExtActivity.this, "premium");
				}
			}
		});
		buyPremium.setTypeface(font);

		removeAds = (Button) findViewById(R.id.ra);
		removeAds.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bp != null) {
					bp.purchase(ExtActivity.this, "ads");
				}
			}
		});
		removeAds.setTypeface(font);
		// Billing starts only when something is left to buy; with both flags true the processor
		// stays null and no prices are loaded.
		if(!jestRozszerzona||!jestBezReklam) {
			new AsyncBillingVerification().execute();
		}
		// Cases: jestRozszerzona alone hides pro and premium, leaving ads; jestBezReklam alone
		// hides ads and premium, leaving pro; both hide all three and add a text panel in their
		// place; neither leaves all three visible.
		if (jestRozszerzona && !jestBezReklam) {
			buyPro.setVisibility(Button.GONE);
			buyPremium.setVisibility(Button.GONE);
		} else if (!jestRozszerzona && jestBezReklam) {
			removeAds.setVisibility(Button.GONE);
			buyPremium.setVisibility(Button.GONE);
		} else if (jestRozszerzona && jestBezReklam) {
			buyPremium.setVisibility(Button.GONE);
			buyPro.setVisibility(Button.GONE);
			removeAds.setVisibility(Button.GONE);
			buyPremium.setTextColor(Color.WHITE);
			buyPremium.setText("ACTIVATED \nPREMIUM");
			// The panel is a horizontal row filling the parent with one centered text view,
			// appended to the mlinear container, and the title is hidden with it.
			LinearLayout lm1 = new LinearLayout(getApplicationContext());
			lm1.setOrientation(LinearLayout.HORIZONTAL);
			lm1.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
			layoutParams.setMargins(0, 2, 0, 2);

			TextView bpAct = new TextView(getApplicationContext());
			bpAct.setGravity(Gravity.CENTER);
			bpAct.setPadding(4, 4, 4, 4);
			bpAct.setTextColor(Color.WHITE);
			bpAct.setText("ACTIVATED \nPREMIUM");
			bpAct.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResolutionUtils.convertFontSizeToSp(14.0f, getApplicationContext()));
			bpAct.setBackgroundColor(Color.parseColor("#08131A"));
			bpAct.setLayoutParams(layoutParams);
			bpAct.setTypeface(font);
			lm1.addView(bpAct);
			((LinearLayout) findViewById(R.id.mlinear)).addView(lm1);

			title.setVisibility(View.GONE);
		}
	}

	/**
	 * Creates the billing processor and wires its callbacks; doInBackground returns null, and the
	 * result is not used.
	 */
	class AsyncBillingVerification extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... sUrl) {
			WeryfikacjaPlatnosci platnosc = new WeryfikacjaPlatnosci(ExtActivity.this);
			bp = new BillingProcessor(ExtActivity.this,
					platnosc.getKey(), new BillingProcessor.IBillingHandler() {
						// Writes a preference flag for the bought product and fills a
						// ProductAction with the order id and with the price and currency from the
						// product listing; any exception is caught and dropped, and the finally
						// block still marks purchased.
						@Override
						public void onProductPurchased(String productId, TransactionDetails arg1) {
							try {
								Preference pref = new Preference(
										getApplicationContext());

								ProductAction productAction = new ProductAction("purchase");

								// compareTo returning 0 is a plain equality test; an unknown
								// product id writes no flag but still sets purchased.
								if (productId.compareTo("pro") == 0) {
									pref.writeString("KSAPR", "Y");
									SkuDetails sku = bp
											.getPurchaseListingDetails("pro");
									productAction.setTransactionId(arg1.orderId)
											.setTransactionAffiliation("PRO")
											.setTransactionRevenue(sku.priceValue)
											.setTransactionCouponCode(sku.currency);

								} else if (productId.compareTo("premium") == 0) {
									pref.writeString("KSAP", "Y");
									SkuDetails sku = bp
											.getPurchaseListingDetails("premium");
									productAction.setTransactionId(arg1.orderId)
											.setTransactionAffiliation("PREMIUM")
											.setTransactionRevenue(sku.priceValue)
											.setTransactionCouponCode(sku.currency);
								} else if (productId.compareTo("ads") == 0) {
									pref.writeString("KSAPA", "Y");
									SkuDetails sku = bp
											.getPurchaseListingDetails("ads");
									productAction.setTransactionId(arg1.orderId)
											.setTransactionAffiliation("ADS")
											.setTransactionRevenue(sku.priceValue)
											.setTransactionCouponCode(sku.currency);
								}
							} catch (Exception e) {
							} finally {
								purchased = true;
							}
						}

						@Override
						public void onBillingError(int arg0, Throwable arg1) {

						}

						// Prices can be shown only after the processor reports that it has
						// initialized.
						@Override
						public void onBillingInitialized() {
							updateButtons();
						}

						@Override
						public void onPurchaseHistoryRestored() {

						}
					});
			return null;
		
		}

		/**
		 * A task that has not run yet is started on the shared thread pool, and a check 10 seconds
		 * later cancels it if it is still running; the Handler uses the calling thread's looper,
		 * which is the main thread when called from onCreate.
		 */
		public void execute() {
			if (getStatus() == AsyncTask.Status.FINISHED
					|| getStatus() == AsyncTask.Status.RUNNING)
				execute();
			else
				executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);

			// cancel the verification if it is still running after 10 seconds
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (getStatus() == AsyncTask.Status.RUNNING)
						cancel(true);
				}
			}, 10000);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * Writes each product's price text and currency onto its button, skipping any product whose
	 * listing came back null; hidden buttons get their text too.
	 */
	private void updateButtons() {

		if (bp != null) {
			SkuDetails purchaseInfoPro = bp.getPurchaseListingDetails("pro");

			SkuDetails purchaseInfoPremium = bp
					.getPurchaseListingDetails("premium");

			SkuDetails purchaseInfoAds = bp.getPurchaseListingDetails("ads");
			if (purchaseInfoPro != null)
				buyPro.setText(getApplicationContext().getString(
						R.string.buy_unlock)
						+ "\n"
						+ purchaseInfoPro.priceText
						+ " " + purchaseInfoPro.currency);
			// The premium label stacks the premium name, the unlock text, the remove-ads text and
			// the price on separate lines.
			if (purchaseInfoPremium != null)
				buyPremium.setText(getString(R.string.buy_premium)
						.toUpperCase()
						+ "\n"
						+ getString(R.string.buy_unlock)
						+ "\n"
						+ getString(R.string.buy_remove_ads)
						+ "\n"
						+ purchaseInfoPremium.priceText
						+ " "
						+ purchaseInfoPremium.currency);

			if (purchaseInfoAds != null)
				removeAds.setText(getApplicationContext().getString(
						R.string.buy_remove_ads)
						+ "\n"
						+ purchaseInfoAds.priceText
						+ " "
						+ purchaseInfoAds.currency);

		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent is dropped before billing sees it; otherwise the processor handles
		// it first and the superclass gets only results it did not handle, and nothing is
		// forwarded while bp is null.
		if (data == null)
			return;
		if (bp != null)
			if (!bp.handleActivityResult(requestCode, resultCode, data))
				super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Both here and in onBackPressed bp is nulled after release and checked for null first, so
		// whichever path runs second does not release it again.
		if (bp != null) {
			bp.release();
			bp = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		if (bp != null) {
			bp.release();
			bp = null;
		}

		// Both branches finish; only after a purchase is RESULT_OK set with the "Purchase" extra,
		// otherwise the activity keeps its default canceled result.
		if (purchased) {
			Intent intent = new Intent();
			intent.putExtra("Purchase", "true");
			setResult(Activity.RESULT_OK, intent);
			finish();
		} else {
			finish();
		}

	}
}
