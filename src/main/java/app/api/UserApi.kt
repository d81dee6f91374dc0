/*
 * Sends a profile update to the server: the arguments are packed into one UpdateUser and the
 * service's Single<User> is returned.
 */
package app.api

import com.solnetro.base.api.ApiClient
import com.solnetro.base.model.UpdateUser
import com.solnetro.base.model.User
import io.reactivex.Single

class UserApi {
    /**
     * gender is the only parameter that cannot be null.
     */
    fun updateUser(
        nickname: String?,
        email: String?,
        phoneNumber: String?,
        gender: String,
        profileImage: String?,
        age: Int): Single<User> {

        val updateUser = UpdateUser(nickname, email, phoneNumber, gender, profileImage, age)
        return ApiClient.getService().updateUser(updateUser)
    }
}
