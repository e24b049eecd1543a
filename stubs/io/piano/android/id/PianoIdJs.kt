// Stand-in for the Piano ID SDK (io.piano.android.id.PianoIdJs): the hook for JavaScript messages of the sign-in page.
// The stand-in shows no sign-in page, so no message ever arrives.
package io.piano.android.id

interface PianoIdJs
