package com.solvato.model.pn;

import java.util.ArrayList;

/**
 * The names of the formats the engine can mix down to.
 */
@SuppressWarnings("serial")
public class MixdownFormats extends ArrayList<String> {
}
