package com.vivo.mobilead.parser;

/** The base of the ad server's reply parsers. */
public abstract class JsonResponseParser {
}
