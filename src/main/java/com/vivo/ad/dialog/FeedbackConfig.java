package com.vivo.ad.dialog;

/** Marks the feedback settings an ad dialog is made with, which it keeps for its subclasses. */
public class FeedbackConfig {
}
