/*
 * Receives the privacy dialog's agree, disagree and shown events.
 */
package com.galrovel.ui;

public interface GalrovelPrivacyPolicyCallback {
	void userAgreesToPrivacyPolicy();

	void userDisagreesWithPrivacyPolicy();

	void privacyPolicyShown();
}
