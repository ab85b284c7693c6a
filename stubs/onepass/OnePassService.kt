// Stand-in for the one-pass sign-in service (a sign-in service is not rebuilt): every sign-in
// succeeds and is answered with a new token.
package onepass

import java.util.UUID

object OnePassService {
    fun signIn(onToken: (token: String) -> Unit) = onToken(UUID.randomUUID().toString())
}
