package com.soldador.newgrouplive.ui.interaction.vote

/**
 * Top-level constant, visible to every file in this package.
 */
const val TAG = "InteractionVoteFragment"
