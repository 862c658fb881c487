package com.sydalor.lmslite.Others;

public class Utils {
}
